/*
 * Enters students (entering type "2") into a course. The course id comes from the "courseId"
 * extra, and getEnteringList counts the type-"2" entries to set currentNum, which the title badge
 * shows. A save validates the name and a mobile number, posts them with saveStudent, and on
 * success adds one to currentNum locally. The manage screen and the contact-list screen both use
 * request code 100. Their result resets currentNum, which getEnteringList then recounts from the
 * server.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanStudentInput;
import cc.evrotra.online.upuniversity.pptcourse.bean.EnteringListBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.ValidateUtil;

/**
 * 向课程中录入学员（录入类型 "2"），与录入助教相同但人数不限
 */
public class StudentInputActivity extends TitleBaseActivity {
    private EditText name_et;
    private EditText etuser;
    private TextView btn_save;
    private String courseId;
    /**
     * This is the latest successful entering list. It stays null until the first getEnteringList
     * succeeds, and it is passed on to the contact-list screen.
     */
    private EnteringListBean studentBean;
    /**
     * The loading dialog is created on the first save and reused after that.
     */
    private Dialog loadingDialog;
    /**
     * This is the number of students shown in the title badge. It is recomputed by
     * getEnteringList, incremented after each successful save, and overwritten by results from
     * request 100.
     */
    int currentNum = 0;

    @Override
    protected void initTitle() {
        setTitleText("录入学员");
        setRightText2("管理学员", R.color.color_ff5252, new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityStudentManager.class);
                intent.putExtra("courseId", courseId);
                // The same request code 100 is used for the contact list, so onActivityResult
                // handles both screens in one branch.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected View initContentView() {
        // The layout is the same one used for entering teaching assistants. The search and
        // contact-list buttons send their clicks to this Activity's onClick.
        View v = View.inflate(context, R.layout.teaching_assistant_input, null);
        name_et = (EditText) v.findViewById(R.id.name_et);
        etuser = (EditText) v.findViewById(R.id.etuser);
        btn_save = (TextView) v.findViewById(R.id.btn_save);
        v.findViewById(R.id.tv_entry_commection).setOnClickListener(this);
        v.findViewById(R.id.tv_search).setOnClickListener(this);
        return v;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // btn_save is assigned in initContentView, so that method has to run before this one or
        // this line throws a NullPointerException.
        btn_save.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        courseId = getIntent().getStringExtra("courseId");
        getEnteringList();
    }

    /**
     * 标题右边的学员数
     */
    final void setRightTextShow() {
        // The badge is hidden at 0. With 3 students it is visible and reads "3".
        setTextRightNumVisiable(currentNum == 0 ? View.GONE : View.VISIBLE);
        setTextRightNum(currentNum + "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                String name = name_et.getText().toString().trim();
                String phone = etuser.getText().toString().trim();
                // The checks run in order: empty name, empty phone, then mobile format. Only the
                // first failure is shown, and only input that passes all three is saved.
                if (StringUtil.isEmpty(name)) {
                    ShowUtils.showMsg(context, "请输入录入学员的名称");
                } else if (StringUtil.isEmpty(phone)) {
                    ShowUtils.showMsg(context, "请输入学员的电话号码");
                } else if (!ValidateUtil.isMobile(phone)) {
                    ShowUtils.showMsg(context, "请输入正确的手机号");
                } else {
                    saveStudent(name, phone);
                }
                break;
            case R.id.tv_search:
                // The check uses the trimmed name, but the popup receives the untrimmed text.
                if (!StringUtil.isEmpty(name_et.getText().toString().trim()))
                    ShowUtils.showSchlloMatePop(context, name_et, etuser, name_et.getText().toString(), TAG);
                else
                    ShowUtils.showMsg(context, "请输入搜索的名称");
                break;
            case R.id.tv_entry_commection:
                Intent intent = new Intent(context, PptContactListActivity.class);
                intent.putExtra("fromType", "2");
                intent.putExtra("currentNum", currentNum);
                intent.putExtra("studentBean", studentBean);
                intent.putExtra("courseId", courseId);
                startActivityForResult(intent, 100);
                break;
        }
    }

    private void saveStudent(String name, String phone) {
        if (loadingDialog == null) {
            loadingDialog = ShowUtils.createLoadingDialog(context, true);
        }
        loadingDialog.show();
        // The button stays disabled while the request is in flight, which blocks a second
        // submission. Both onSuccess and onFail enable it again.
        btn_save.setEnabled(false);
        RequestVO requestVO = new RequestVO(ConstantsOnline.ENTERING, context,
                ParamsMapUtil.entering("2", phone, name, courseId),
                new MyBaseParser<BeanStudentInput>(BeanStudentInput.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanStudentInput>() {
            @Override
            public void onSuccess(BeanStudentInput bean) {
                loadingDialog.dismiss();
                btn_save.setEnabled(true);
                if ("true".equals(bean.success)) {
                    // The count is raised locally without refetching the list. For example, 4
                    // becomes 5 and the badge updates at once.
                    currentNum++;
                    setRightTextShow();
                    etuser.setText("");
                    name_et.setText("");
                    // The inputs are cleared and focus returns to the name field, ready for the
                    // next student.
                    name_et.requestFocus();
                    // "YES" in isExisting shows a reminder dialog whose confirm action does
                    // nothing. Any other value shows a plain success message.
                    if ("YES".equals(bean.entity.isExisting)) {
                        ShowUtils.showDiaLog_sure(context, getString(R.string.remind),
                                getString(R.string.input_student_show), new ShowUtils.ConfirmBackCall() {
                                    @Override
                                    public void confirmOperation() {
                                    }
                                });
                    } else {
                        ShowUtils.showMsg(context, getString(R.string.add_success));
                    }
                } else {
                    // When success is not "true", the server's message is shown and currentNum
                    // stays unchanged.
                    ShowUtils.showMsg(context, bean.message);
                }
            }

            @Override
            public void onFail() {
                loadingDialog.dismiss();
                btn_save.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 学员管理和通讯录都返回现有的学员数
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The returned value, defaulting to 0, is shown at once. The getEnteringList call that
            // follows then replaces it with the server count, for example turning 3 into 4 if four
            // type-"2" entries come back.
            currentNum = data.getIntExtra("currentNum", 0);
            setRightTextShow();
            getEnteringList();
        }
    }

    /**
     * 课程已录入的名单，数出学员（类型 "2"）
     */
    private void getEnteringList() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.GETENTERING_LIST, context,
                ParamsMapUtil.getEnteringList(courseId),
                new MyBaseParser<EnteringListBean>(EnteringListBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<EnteringListBean>() {
            @Override
            public void onSuccess(EnteringListBean bean) {
                if ("true".equals(bean.getSuccess())) {
                    studentBean = bean;
                    // The count is reset before recounting, so a missing entity or list leaves it
                    // at 0. For example, types "1","2","2" give 2.
                    currentNum = 0;
                    if (bean.getEntity() != null && bean.getEntity().getEnteringList() != null) {
                        for (EnteringListBean.EnteringItem item : bean.getEntity().getEnteringList()) {
                            if ("2".equals(item.getType())) {
                                currentNum++;
                            }
                        }
                    }
                    setRightTextShow();
                } else {
                    // On a non-"true" response, studentBean and currentNum keep their previous
                    // values.
                    ShowUtils.showMsg(context, bean.getMessage());
                }
            }
        });
    }
}
