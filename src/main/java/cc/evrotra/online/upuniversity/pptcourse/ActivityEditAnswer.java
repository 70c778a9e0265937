/*
 * Lets a teacher edit the answer to a student's question, as text plus an optional image, and
 * optionally edit the question itself, then posts all of it to the server. The item arrives in the
 * starting Intent and its fields are copied into working fields. Empty values are stored as "" in
 * both places, so hasChange can compare each working value against the item with equals. The
 * question is edited in ActivityEditQuestion and the answer image is picked through
 * ImageChooseUtil, and both report back through onActivityResult. A successful save writes the
 * working values back into the item and returns it to the caller as the activity result.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageChooseUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 老师编辑答案
 *
 */
public class ActivityEditAnswer extends TitleBaseActivity {

    private TextView tv_question;
    private ImageView iv_question;
    private EditText et_answer;
    private ImageView iv_answer;
    private ImageView iv_delect;
    ImageView iv_a_bg;
    /**
     * Working copies of the four editable values; they change as the user edits, while qAitem
     * keeps the last saved values they are compared against.
     */
    private String studentQuestionText;
    private String studentQuestionImage;
    private String teacherAnswerText;
    private String teacherAnswerImage;

    /**
     * Item passed in under "qaDetail"; its fields are the baseline for hasChange and are
     * overwritten only after a successful save.
     */
    BeanPPTQA.Entity.QAitem qAitem;

    /**
     * Created lazily, either on the first tap on an empty answer image or on the first activity
     * result that is not a question edit.
     */
    private ImageChooseUtil imageChooseUtil;
    /**
     * Reused for the image viewer: cleared and refilled with one path on each view.
     */
    private List<String> picUrlList;

    private String courseId;

    /**
     * Request code for ActivityEditQuestion; onActivityResult passes any other result, or a non-OK
     * result, to the image chooser.
     */
    private static final int TODO_EDIT_QUESTION = 0x01;

    private TextView tvName;
    private TextView tvTime;
    private TextView tvSave;
    private TextView tvEditQuestion;
    private ImageView ivStudentPic;

    @Override
    protected void initTitle() {
        setTitleText("老师答疑");
        courseId = getIntent().getStringExtra("courseId");
        // initData reads fields of qAitem directly, so the caller has to supply this extra.
        qAitem = (BeanPPTQA.Entity.QAitem) getIntent().getSerializableExtra("qaDetail");
        setLeftButton(new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                // The title back button applies the same unsaved-change check as the hardware back
                // key: confirming the dialog finishes, and declining leaves the activity open.
                if (hasChange(false)) {
                    ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
                        @Override
                        public void confirmOperation() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });

    }


    @Override
    protected View initContentView() {
        View v = View.inflate(context, R.layout.activity_teacher_answer, null);
        tv_question = (TextView) v.findViewById(R.id.tv_question);
        iv_question = (ImageView) v.findViewById(R.id.iv_question);
        et_answer = (EditText) v.findViewById(R.id.et_answer);
        iv_answer = (ImageView) v.findViewById(R.id.iv_answer);
        iv_delect = (ImageView) v.findViewById(R.id.iv_delect);
        iv_a_bg = (ImageView) v.findViewById(R.id.iv_a_bg);
        ivStudentPic = (ImageView) v.findViewById(R.id.iv_student_pic);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvTime = (TextView) v.findViewById(R.id.tv_time);
        tvSave = (TextView) v.findViewById(R.id.tv_save);
        tvEditQuestion = (TextView) v.findViewById(R.id.tv_edit_question);
        return v;
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_delect.setOnClickListener(this);
        iv_answer.setOnClickListener(this);
        tvEditQuestion.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        et_answer.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;//变化后的文本

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept so afterTextChanged, which runs after onTextChanged, can read the new
                // length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable meditable) {
                // This only shows a notice once the text reaches 500 characters; the text itself
                // is left as typed.
                if (temp.length() >= 500) {
                    //超出后的处理
                    ShowUtils.showMsg(context, context.getResources().getString(R.string.comment_inputtext_doc));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_save:
                //保存
                if (hasChange(true)) {
                    // Save-mode hasChange also refreshes teacherAnswerText from the editor, and
                    // saveAnswer sends that value.
                    saveAnswer();
                } else {
                    ShowUtils.showMsg(context, "没有修改的内容");
                }
                break;
            case R.id.iv_answer:
                //回答
                if (StringUtil.isEmpty(teacherAnswerImage)) {
                    //弹出对话框，选择拍照/本地图片
                    if (imageChooseUtil == null) {
                        imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context,
                                new ImageChooseDataCallBack() {
                                    @Override
                                    public void onCallBack(Bitmap bitmap, String path) {
                                        // The chosen path becomes teacherAnswerImage and no longer
                                        // equals qAitem's value, so it counts as a change and is
                                        // sent as-is by saveAnswer.
                                        teacherAnswerImage = path;
                                        ImageUtils.setImage(teacherAnswerImage, iv_answer, R.drawable.rollview_default);
                                        iv_delect.setVisibility(View.VISIBLE);
                                        iv_a_bg.setVisibility(View.VISIBLE);
                                    }
                                }, new ForResultCallBack() {
                                    @Override
                                    public void startActivityForResult(Intent intent, int code) {
                                        // The chooser starts its camera or gallery activity
                                        // through this activity, so the result comes back to
                                        // onActivityResult here.
                                        ActivityEditAnswer.this.startActivityForResult(intent, code);
                                    }
                                }, TAG, false);
                    }
                    imageChooseUtil.showChooseImageDialog();
                } else {
                    //点击，查看图片详情
                    picUrlList.clear();
                    picUrlList.add(teacherAnswerImage);
                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra("image_list", (Serializable) picUrlList);
                    // The viewer gets a one-element list and starts at index 0.
                    intent.putExtra("image_position", 0);
                    context.startActivity(intent);
                }

                break;

            case R.id.iv_delect:
                //删除
                iv_answer.setImageResource(R.drawable.add_answer_pic);
                iv_delect.setVisibility(View.GONE);
                iv_a_bg.setVisibility(View.GONE);
                // Reset to "", the same value initData stores for a missing image. Removing an
                // image the item never had counts as no change, while removing an existing one
                // does.
                teacherAnswerImage = "";
                break;

            case R.id.tv_edit_question:
                // Sends the current working question values rather than qAitem's, so a second edit
                // starts from the first unsaved edit.
                Intent intent = new Intent(this, ActivityEditQuestion.class);
                //传递的值
                intent.putExtra("img", studentQuestionImage);
                intent.putExtra("text", studentQuestionText);
                startActivityForResult(intent, TODO_EDIT_QUESTION);
                break;
        }
    }


    @Override
    protected void initData() {
        studentQuestionText = qAitem.studentQuestionText;
        studentQuestionImage = qAitem.studentQuestionImage;
        teacherAnswerText = qAitem.teacherAnswerText;
        teacherAnswerImage = qAitem.teacherAnswerImage;

        // A null or empty value becomes "" in both the working copy and qAitem. Then equals in
        // hasChange never runs on null, and null is not seen as different from "". For example, an
        // item with a null answer text and an untouched editor gives hasChange(false) == false.
        if (StringUtil.isEmpty(teacherAnswerText)) {
            teacherAnswerText = "";
            qAitem.teacherAnswerText = "";
        }
        et_answer.setText(teacherAnswerText);
        // Places the cursor after the loaded text.
        et_answer.setSelection(teacherAnswerText.length());

        // An existing answer image is shown with its delete button and background; otherwise the
        // add placeholder is shown and both controls are hidden.
        if (!StringUtil.isEmpty(teacherAnswerImage)) {
            ImageUtils.setImage(teacherAnswerImage, iv_answer, R.drawable.default_course);
            iv_delect.setVisibility(View.VISIBLE);
            iv_a_bg.setVisibility(View.VISIBLE);
        } else {
            iv_answer.setImageResource(R.drawable.add_answer_pic);
            iv_delect.setVisibility(View.GONE);
            iv_a_bg.setVisibility(View.GONE);
            teacherAnswerImage = "";
            qAitem.teacherAnswerImage = "";
        }

        if (StringUtil.isEmpty(studentQuestionText)) {
            studentQuestionText = "";
            qAitem.studentQuestionText = "";
        }
        tv_question.setText(studentQuestionText);

        // Both branches load the question image; the empty branch also stores "" in both copies,
        // as above.
        if (StringUtil.isEmpty(studentQuestionImage)) {
            ImageUtils.setImage(studentQuestionImage, iv_question, R.drawable.default_course);
            qAitem.studentQuestionImage = "";
            studentQuestionImage = "";
        } else {
            ImageUtils.setImage(studentQuestionImage, iv_question, R.drawable.default_course);
        }
        tvName.setText(qAitem.studentName);
        ImageUtils.setImage(qAitem.studentIcon, ivStudentPic, R.drawable.default_img);
        tvTime.setText(qAitem.time);
        // Created here, so the viewer branch in onClick relies on initData having run first.
        picUrlList = new ArrayList<>();
    }

    /**
     * 判断是否有改变
     *
     * @param isSave 是否是保存
     * @return 是否有改变
     */
    final boolean hasChange(boolean isSave) {
        // Reads the editor, trimmed, into the working field on every call, so added leading or
        // trailing spaces alone do not count as a change.
        teacherAnswerText = et_answer.getText().toString().trim();
        if (isSave) {
            // In save mode, any non-empty question text or answer text returns true even if
            // nothing was edited; otherwise the four comparisons decide. For example, an unchanged
            // answer "ok" still sends a save request, while empty texts and unchanged images show
            // "没有修改的内容".
            if (!StringUtil.isEmpty(studentQuestionText) || !StringUtil.isEmpty(teacherAnswerText)
                    || !studentQuestionText.equals(qAitem.studentQuestionText)
                    || !studentQuestionImage.equals(qAitem.studentQuestionImage)
                    || !teacherAnswerText.equals(qAitem.teacherAnswerText)
                    || !teacherAnswerImage.equals(qAitem.teacherAnswerImage)) {
                return true;
            } else {
                return false;
            }
        } else if (!studentQuestionText.equals(qAitem.studentQuestionText)
                || !studentQuestionImage.equals(qAitem.studentQuestionImage)
                || !teacherAnswerText.equals(qAitem.teacherAnswerText)
                || !teacherAnswerImage.equals(qAitem.teacherAnswerImage)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for the question edit updates the question; a cancelled edit falls
        // through to the image chooser branch.
        if (requestCode == TODO_EDIT_QUESTION && resultCode == RESULT_OK) {
            //更新问答内容
            if (data != null) {
                //获取传递的值
                studentQuestionText = data.getStringExtra("text");
                tv_question.setText(studentQuestionText);

                studentQuestionImage = data.getStringExtra("img");
                ImageUtils.setImage(studentQuestionImage, iv_question, R.drawable.default_img);

            }
        } else {
            // Any other result belongs to the image chooser. If none exists, one is created here
            // with the same callbacks as in onClick, and the result is then forwarded to it.
            if (imageChooseUtil == null) {
                imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context,
                        new ImageChooseDataCallBack() {
                            @Override
                            public void onCallBack(Bitmap bitmap, String path) {
                                teacherAnswerImage = path;
                                ImageUtils.setImage(teacherAnswerImage, iv_answer, R.drawable.rollview_default);
                                iv_delect.setVisibility(View.VISIBLE);
                                iv_a_bg.setVisibility(View.VISIBLE);
                            }
                        }, new ForResultCallBack() {
                            @Override
                            public void startActivityForResult(Intent intent, int code) {
                                ActivityEditAnswer.this.startActivityForResult(intent, code);
                            }
                        }, TAG, false);
            }
            // Lets the chooser handle its own request codes and call onCallBack with the chosen
            // image path.
            imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
        }
        // The superclass is still called after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 保存答案
     */
    private void saveAnswer() {
        // Sends the course id, qAitem's question and answer ids, and the four current working
        // values as a POST to the PERFECT_ANSWER endpoint.
        RequestVO powerVo = new RequestVO(ConstantsOnline.PERFECT_ANSWER, context,
                ParamsMapUtil.perfectAnswer(courseId, qAitem.questionId, qAitem.answerId, studentQuestionText, studentQuestionImage,
                        teacherAnswerText, teacherAnswerImage), new MyBaseParser(BaseBean.class), TAG);
        powerVo.setType("post");
        NetUtil.getInstance().requestData(powerVo, new DataCallBack<BaseBean>() {
            @Override
            @NonNull
            public void onSuccess(BaseBean result) {
                // The server's success flag decides between closing with a result and showing the
                // server message.
                if (Boolean.valueOf(result.success)) {
                    ShowUtils.showMsg(context, "保存成功!");

                    // Makes the baseline equal the saved values, and the updated item goes back to
                    // the caller under the same "qaDetail" key it came in with.
                    qAitem.studentQuestionText = studentQuestionText;
                    qAitem.studentQuestionImage = studentQuestionImage;
                    qAitem.teacherAnswerText = teacherAnswerText;
                    qAitem.teacherAnswerImage = teacherAnswerImage;

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("qaDetail", qAitem);
                    intent.putExtras(bundle);
                    ActivityEditAnswer.this.setResult(RESULT_OK, intent);

                    finish();
                } else {
                    // On failure the activity stays open with the unsaved working values kept, so
                    // the user can retry.
                    ShowUtils.showMsg(context, result.message);
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with unsaved changes asks for confirmation; without changes it finishes at
            // once.
            if (hasChange(false)) {
                ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
                    @Override
                    public void confirmOperation() {
                        finish();
                    }
                });
            } else {
                finish();
            }

        } else {
            // Only keys other than back reach the superclass.
            return super.onKeyDown(keyCode, event);
        }
        // After handling back, super is never called, so the default back behaviour does not run
        // on top of the dialog or finish above.
        return false;
    }


}
