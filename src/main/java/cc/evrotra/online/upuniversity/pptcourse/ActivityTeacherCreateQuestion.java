/*
 * A screen where a teacher enters a question (text and an image) and an answer (text and an
 * optional image) for the course named in the launching intent, then posts all of it to the
 * server. The title, content, listener and data setup methods build the views, wire the clicks and
 * create the image chooser. The chooser's callback uses chooseStye to decide whether a picked
 * image belongs to the question or the answer, and onActivityResult feeds the chooser its results.
 * Saving runs canSave first, which fills the text fields that saveAnswer sends. Leaving with any
 * content entered asks for confirmation first.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Intent;
import android.graphics.Bitmap;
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
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageChooseUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建图文答疑页面
 */
public class ActivityTeacherCreateQuestion extends TitleBaseActivity {
    private TextView tvSave;
    /**
     * Taken from the "courseId" intent extra in initTitle and sent as the first argument of the
     * save request.
     */
    private String courseId;

    private EditText etQuestion;
    /**
     * Holds the trimmed question text. Only hasChange and canSave fill it, so saveAnswer depends
     * on canSave having run just before it.
     */
    private String studentQuestionText;
    ImageView ivQPic;
    ImageView ivQDelect;
    ImageView ivQBg;
    /**
     * Path of the chosen question image. It is null until an image is picked and set to "" when
     * the image is deleted; both cases are tested with StringUtil.isEmpty.
     */
    String studentQuestionImage;

    private EditText etAnswer;
    private String teacherAnswerText;
    ImageView ivApic;
    ImageView ivABg;
    ImageView ivAdelect;
    String teacherAnswerImage;
    private ImageChooseUtil imageChooseUtil;
    /**
     * 0 means the next picked image is for the question and 1 means it is for the answer. It is
     * set in onClick before the chooser opens and read in the chooser callback.
     */
    int chooseStye;

    @Override
    protected void initTitle() {
        setTitleText("创建图文答疑");
        courseId = getIntent().getStringExtra("courseId");
        setLeftButton(new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                // Any entered text or chosen image counts as a change. The dialog's confirm
                // callback is the only route to finish in that case.
                if (hasChange()) {
                    ShowUtils.showDiaLog(context, getString(R.string.remind), "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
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
        View view = View.inflate(context, R.layout.activity_teacher_create_question, null);
        tvSave = (TextView) view.findViewById(R.id.tv_save);
        ivApic = (ImageView) view.findViewById(R.id.iv_answer);
        ivQPic = (ImageView) view.findViewById(R.id.iv_question);
        ivQDelect = (ImageView) view.findViewById(R.id.iv_q_delect);
        ivAdelect = (ImageView) view.findViewById(R.id.iv_a_delect);
        ivABg = (ImageView) view.findViewById(R.id.iv_a_bg);
        ivQBg = (ImageView) view.findViewById(R.id.iv_q_bg);
        etAnswer = (EditText) view.findViewById(R.id.et_answer);
        etQuestion = (EditText) view.findViewById(R.id.et_question);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvSave.setOnClickListener(this);
        ivAdelect.setOnClickListener(this);
        ivQDelect.setOnClickListener(this);
        ivApic.setOnClickListener(this);
        ivQPic.setOnClickListener(this);

        etAnswer.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns and does not block typing. At 499 characters nothing is shown;
                // at 500 the message appears, and it appears again on each later edit while the
                // length stays at 500 or more.
                if (temp.length() >= 500) {
                    ShowUtils.showMsg(context, context.getResources().getString(R.string.comment_inputtext_doc));
                }
            }
        });

        etQuestion.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same warning pattern as the answer field, with a threshold of 200 characters.
                if (temp.length() >= 200) {
                    ShowUtils.showMsg(context, context.getResources().getString(R.string.inputtext_200));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_save:
                // saveAnswer reads the text fields that canSave has just refreshed, so this order
                // must stay.
                if (canSave()) {
                    saveAnswer();
                }
                break;
            case R.id.iv_answer:
                // Set before chooseImage so that an image picked through the dialog goes to the
                // answer slot.
                chooseStye = 1;
                chooseImage(teacherAnswerImage);
                break;
            case R.id.iv_question:
                chooseStye = 0;
                chooseImage(studentQuestionImage);
                break;
            case R.id.iv_q_delect:
                // Deleting resets the path and the placeholder and hides the delete button and
                // background. The next tap on the image then opens the chooser dialog again
                // instead of the viewer.
                studentQuestionImage = "";
                ivQPic.setImageResource(R.drawable.add_image);
                ivQDelect.setVisibility(View.GONE);
                ivQBg.setVisibility(View.GONE);
                break;
            case R.id.iv_a_delect:
                teacherAnswerImage = "";
                ivApic.setImageResource(R.drawable.add_image);
                ivAdelect.setVisibility(View.GONE);
                ivABg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void chooseImage(String path) {
        // With no image yet, the tap opens the picker dialog. With an image already set, it opens
        // ImageActivity on a one-item list at position 0, so a set image is previewed rather than
        // replaced.
        if (StringUtil.isEmpty(path)) {
            imageChooseUtil.showChooseImageDialog();
        } else {
            List<String> currentList = new ArrayList<String>();
            currentList.add(path);
            Intent i = new Intent(context, ImageActivity.class);
            i.putExtra("image_list", (Serializable) currentList);
            i.putExtra("image_position", 0);
            context.startActivity(i);
        }
    }

    @Override
    protected void initData() {
        // The first callback receives the picked image path. The second lets the chooser start its
        // activities through this activity, so their results come back to onActivityResult below.
        imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context,
                new ImageChooseDataCallBack() {
                    @Override
                    public void onCallBack(Bitmap bitmap, String path) {
                        if (chooseStye == 0) {
                            studentQuestionImage = path;
                            ImageUtils.setImage(studentQuestionImage, ivQPic, R.drawable.rollview_default);
                            ivQDelect.setVisibility(View.VISIBLE);
                            ivQBg.setVisibility(View.VISIBLE);
                        } else {
                            teacherAnswerImage = path;
                            ImageUtils.setImage(teacherAnswerImage, ivApic, R.drawable.rollview_default);
                            ivAdelect.setVisibility(View.VISIBLE);
                            ivABg.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ForResultCallBack() {
                    @Override
                    public void startActivityForResult(Intent i, int code) {
                        ActivityTeacherCreateQuestion.this.startActivityForResult(i, code);
                    }
                }, TAG, false);
    }

    final boolean hasChange() {
        teacherAnswerText = etAnswer.getText().toString().trim();
        studentQuestionText = etQuestion.getText().toString().trim();
        // Returns true as soon as any of the four inputs is non-empty. As a side effect, the text
        // fields are refreshed from the editors.
        return !StringUtil.isEmpty(studentQuestionText) || !StringUtil.isEmpty(teacherAnswerText) || !StringUtil.isEmpty(studentQuestionImage) || !StringUtil.isEmpty(teacherAnswerImage);
    }

    private boolean canSave() {
        teacherAnswerText = etAnswer.getText().toString().trim();
        studentQuestionText = etQuestion.getText().toString().trim();
        // The checks run in order and the first one that fails shows its message. The answer image
        // is never required, so a request may carry a null or empty teacherAnswerImage.
        if (StringUtil.isEmpty(studentQuestionText)) {
            ShowUtils.showMsg(context, "未输入问题");
        } else if (StringUtil.isEmpty(teacherAnswerText)) {
            ShowUtils.showMsg(context, "未输入解答");
        } else if (StringUtil.isEmpty(studentQuestionImage)) {
            ShowUtils.showMsg(context, "未输入问题图片");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 添加完美答案
     */
    private void saveAnswer() {
        // Sends the course id, null for the next two parameters, and then the question text,
        // question image, answer text and answer image.
        RequestVO requestVO = new RequestVO(ConstantsOnline.PERFECT_ANSWER, context, ParamsMapUtil.perfectAnswer(courseId, null, null, studentQuestionText, studentQuestionImage, teacherAnswerText, teacherAnswerImage), new MyBaseParser(BaseBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
            @NonNull
            @Override
            public void onSuccess(BaseBean data) {
                // On success the activity returns RESULT_OK to its caller and closes. Otherwise it
                // stays open, keeps the entered data and shows the server's message.
                if (Boolean.valueOf(data.success)) {
                    ShowUtils.showMsg(context, "保存成功!");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ShowUtils.showMsg(context, data.message);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same confirm-or-finish logic as the title's left button. It
        // returns false without calling super, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasChange()) {
                ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
                    @Override
                    public void confirmOperation() {
                        finish();
                    }
                });
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callbacks here repeat those in initData and must stay in step with them. A chooser
        // created on this path then receives the result like an existing one.
        if (imageChooseUtil == null) {
            imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context,
                    new ImageChooseDataCallBack() {
                        @Override
                        public void onCallBack(Bitmap bitmap, String path) {
                            if (chooseStye == 0) {
                                studentQuestionImage = path;
                                ImageUtils.setImage(studentQuestionImage, ivQPic, R.drawable.rollview_default);
                                ivQDelect.setVisibility(View.VISIBLE);
                                ivQBg.setVisibility(View.VISIBLE);
                            } else {
                                teacherAnswerImage = path;
                                ImageUtils.setImage(teacherAnswerImage, ivApic, R.drawable.rollview_default);
                                ivAdelect.setVisibility(View.VISIBLE);
                                ivABg.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new ForResultCallBack() {
                        @Override
                        public void startActivityForResult(Intent i, int code) {
                            ActivityTeacherCreateQuestion.this.startActivityForResult(i, code);
                        }
                    }, TAG, false);
        }
        // The chooser turns the result into a path and calls onCallBack, which then routes the
        // path by chooseStye.
        imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
