/*
 * Screen where the user writes a question for a course, can attach or change a picture, picks open
 * or hidden visibility, and posts the question. initData reads the course id and a starting
 * picture from the launching Intent. The text, the status string and questionImage live in fields
 * and are sent together by saveData, which only runs after checkData(true) passes. The title back
 * button and the hardware back key both call checkData(false) to choose between finishing at once
 * and asking for confirmation. Picking a picture goes through an ImageChooseUtil that is created
 * on first need and reports the chosen file path back through its callbacks.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageChooseUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityPPTCourseMakeQuestion extends TitleBaseActivity {
    private EditText editText;
    private ImageChooseUtil imageChooseUtil;
    TextView indexNum;
    ImageView ivCoursePicture;
    /**
     * status is "0" for open and "1" for hidden; only the two layout click listeners change it,
     * and it starts as "0", the value the open option writes.
     */
    String questionImage, status = "0";
    RadioButton rb_open, rb_hide;
    private LinearLayout ll_open, ll_not_open;
    private String courseId, questionText;
    /**
     * Created in initData and cleared on every picture tap, so it holds at most the one current
     * image when it is handed to ImageActivity.
     */
    private List<String> picUrlList;
    private RelativeLayout rl_change_picture;

    @Override
    protected void initTitle() {
        setTitleText("提问");
        // The save listener runs checkData(true) first and only calls saveData when the text is
        // not empty.
        setRightText("保存", new SaveClickListener(this));
        setLeftButton(new BackClickListener(this));
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.layout_ppt_course_take_question, null);
        editText = (EditText) view.findViewById(R.id.et_text);
        indexNum = (TextView) view.findViewById(R.id.indexNum);
        // The watcher only writes the length counter into indexNum; nothing here shortens the
        // input.
        editText.addTextChangedListener(new QuestionTextWatcher());

        ivCoursePicture = (ImageView) view.findViewById(R.id.iv_course_pic);
        rl_change_picture = (RelativeLayout) view.findViewById(R.id.rl_change_picture);
        // Both picture views are routed to this activity's onClick, which tells them apart by view
        // id.
        rl_change_picture.setOnClickListener(this);
        ivCoursePicture.setOnClickListener(this);

        rb_open = (RadioButton) view.findViewById(R.id.rb_open);
        rb_hide = (RadioButton) view.findViewById(R.id.rb_hide);
        ll_open = (LinearLayout) view.findViewById(R.id.ll_open);
        ll_not_open = (LinearLayout) view.findViewById(R.id.ll_noopen);

        ll_open.setOnClickListener(new OpenClickListener());
        ll_not_open.setOnClickListener(new HideClickListener());

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_course_pic:
                //显示大图
                picUrlList.clear();
                // With no picture set, the tap does nothing.
                if (!StringUtil.isEmpty(questionImage)) {
                    picUrlList.add(questionImage);
                    Intent intent = new Intent(context, ImageActivity.class);
                    // The cast is needed because putExtra takes a Serializable, which ArrayList
                    // is.
                    intent.putExtra("image_list", (Serializable) picUrlList);
                    intent.putExtra("image_position", 0);
                    context.startActivity(intent);
                }
                break;
            case R.id.rl_change_picture:
                //更改图片
                if (imageChooseUtil == null) {
                    // The chooser is built once, with the Pick* callbacks, and reused on later
                    // taps.
                    imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context,
                            new PickImageCallBack(), new PickImageResultCallBack(), TAG, false);
                }
                imageChooseUtil.showChooseImageDialog();
                break;
        }
    }

    @Override
    protected void initData() {
        courseId = getIntent().getStringExtra("courseId");
        questionImage = getIntent().getStringExtra("questionImage");
        // Shows the picture passed in the Intent, with R.drawable.default_course passed alongside
        // it.
        ImageUtils.setImage(questionImage, ivCoursePicture, R.drawable.default_course);
        picUrlList = new ArrayList<>();
    }

    /**
     * 验证数据
     *
     * @param save true 提交保存 false 退出 验证  :   是否有数据
     */
    final boolean checkData(boolean save) {
        // Also stores the text in questionText. In save mode it returns true only for non-empty
        // text and shows a message otherwise. In exit mode it returns true when the text is empty,
        // meaning there is nothing to lose: "abc" gives false, so a confirm dialog appears. Only
        // the text is checked, so a changed picture or status alone does not trigger the dialog.
        questionText = editText.getText().toString();
        //提交保存 验证数据
        if (save) {
            if (StringUtil.isEmpty(questionText)) {
                ShowUtils.showMsg(context, "您还没写问题");
                return false;
            }
            return true;
        }
        //退出 验证  :   是否有数据
        return StringUtil.isEmpty(questionText);
    }

    final void saveData() {
        // Posts courseId, the current text, status and questionImage to ADD_COURSEQUESTION and
        // parses the reply as DataMessageBean. questionImage is either the Intent value or a path
        // returned by the picker.
        RequestVO vo = new RequestVO(ConstantsOnline.ADD_COURSEQUESTION, context,
                ParamsMapUtil.saveQuestion(courseId, editText.getText().toString(), status, questionImage),
                new MyBaseParser(DataMessageBean.class), TAG);
        vo.setType("post");
        NetUtil.getInstance().requestData(vo, new SaveQuestionCallBack());
    }

    //-------------------------------------- 文本监听器 ------------------------------------------//
    class QuestionTextWatcher implements TextWatcher {
        /**
         * Holds the latest text from onTextChanged so that afterTextChanged can read its length.
         */
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, 12 characters show "12/200".
            indexNum.setText(temp.length() + "/200");
        }
    }

    //-------------------------------------- 点击保存按钮 ------------------------------------------//
    private class SaveClickListener implements OnClickMyListener {
        final ActivityPPTCourseMakeQuestion activity;

        SaveClickListener(ActivityPPTCourseMakeQuestion activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Saving only starts when checkData(true) returns true.
            if (checkData(true)) {  //检测输入信息是否为空
                saveData();
            }
        }
    }

    //提交保存回调
    private class SaveQuestionCallBack extends DataCallBack<DataMessageBean> {

        @Override
        public void onSuccess(DataMessageBean data) {
            // Boolean.valueOf treats only "true", in any letter case, as success; any other value,
            // null included, shows the server's message and keeps the screen open.
            if (Boolean.valueOf(data.getSuccess())) {
                ShowUtils.showMsg(context, "保存提问成功");
                // RESULT_OK tells the launching screen that a question was added.
                setResult(RESULT_OK);
                finish();
            } else {
                ShowUtils.showMsg(context, data.getMessage());
            }
        }
    }

    //-------------------------------------- 返回按钮点击事件 ------------------------------------//
    private class BackClickListener implements OnClickMyListener {
        final ActivityPPTCourseMakeQuestion activity;

        BackClickListener(ActivityPPTCourseMakeQuestion activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Non-empty text opens a confirm dialog, and confirming it finishes the screen; empty
            // text finishes at once.
            if (!checkData(false)) {
                ShowUtils.showDiaLog(context, "温馨提示",
                        "修改内容未保存，是否继续退出？", new BackConfirmListener());
            } else {
                activity.finish();
            }
        }
    }

    private class BackConfirmListener implements ShowUtils.ConfirmBackCall {
        @Override
        public void confirmOperation() {
            finish();
        }
    }

    //-------------------------------------- 退出 ----------------------------------------------//
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key is handled here with the same unsaved-text check as the title button; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!checkData(false)) {
                ShowUtils.showDiaLog(context, "温馨提示",
                        "修改内容未保存，是否继续退出？", new ExitConfirmListener());
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private class ExitConfirmListener implements ShowUtils.ConfirmBackCall {
        @Override
        public void confirmOperation() {
            finish();
        }
    }

    //公开权限点击事件
    private class OpenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // status only changes when switching options, so tapping the option that is already
            // checked changes nothing. Both buttons are set explicitly so that exactly one is
            // checked.
            if (!rb_open.isChecked()) {
                status = "0";
                rb_open.setChecked(true);
                rb_hide.setChecked(false);
            }
        }
    }

    // 隐藏权限点击事件
    private class HideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This mirrors the open listener: switching sets status to "1" and unchecks the open
            // button.
            if (!rb_hide.isChecked()) {
                status = "1";
                rb_hide.setChecked(true);
                rb_open.setChecked(false);
            }
        }
    }


    //处理返回的图片
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // When no chooser exists yet, one is created with the Result* callbacks; the result is
        // then passed to it.
        if (imageChooseUtil == null) {
            imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context,
                    new ResultImageCallBack(), new ResultImageResultCallBack(), TAG, false);
        }
        imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
        // The chooser handles the result before the superclass does.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This matches PickImageCallBack. An empty path shows an error and keeps the old picture; any
     * other path replaces questionImage, so the next save sends it.
     */
    private class ResultImageCallBack extends ImageChooseDataCallBack {
        @Override
        public void onCallBack(Bitmap bitmap, String filePath) {
            if (StringUtil.isEmpty(filePath)) {
                ShowUtils.showMsg(context, "获取图片异常!");
            } else {
                questionImage = filePath;
                ImageUtils.setImage(questionImage, ivCoursePicture,
                        R.drawable.rollview_default);
            }
        }
    }

    private class ResultImageResultCallBack implements ForResultCallBack {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            // Passes the chooser's launch request to this activity so that the result returns
            // through onActivityResult.
            ActivityPPTCourseMakeQuestion.this.startActivityForResult(intent, requestCode);
        }
    }

    //更改图片回调
    private class PickImageCallBack extends ImageChooseDataCallBack {
        @Override
        public void onCallBack(Bitmap bitmap, String filePath) {
            if (StringUtil.isEmpty(filePath)) {
                ShowUtils.showMsg(context, "获取图片异常!");
            } else {
                questionImage = filePath;
                ImageUtils.setImage(questionImage, ivCoursePicture,
                        R.drawable.rollview_default);
            }
        }
    }

    private class PickImageResultCallBack implements ForResultCallBack {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            ActivityPPTCourseMakeQuestion.this.startActivityForResult(intent, requestCode);
        }
    }
}
