/*
 * Shows a screen where the user writes a comment and sends it to the server. initData reads
 * typeId, courseId and commentType from the launching Intent, and saveData sends them along with
 * the text. The title's send button runs checkData(true) before saveData. checkData also caches
 * the trimmed text in commentText, which saveData reads, so it must run first. The title's left
 * button and the hardware back key both call checkData(false), and ask for confirmation before
 * closing only when typed text would be lost.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.Map;

/**
 * PPT详情 评论
 *
 */
public class ActivityPPTCourseComment extends TitleBaseActivity {
    
    /**
     * Live character counter, rewritten after every edit as "length/200".
     */
    TextView indexNum;
    private EditText editText;
    private String courseId; // 课程id
    private String typeId;
    /**
     * Trimmed editor text, refreshed by each checkData call and sent by saveData.
     */
    private String commentText;
    private String commentType; // 评论类型
    @Override
    protected void initTitle() {
        setTitleText("评论");
        // saveData runs only when checkData(true) finds non-empty text; otherwise checkData shows
        // a hint instead.
        setRightText("发送", new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                if (checkData(true)) {
                    saveData();
                }
            }
        });
        setLeftButton( new OnClickMyListener() {
            @Override
            public void onClick(View v) {
            	// checkData(false) returns true when the trimmed text is empty, so this branch
            	// means unsent text exists and the user must confirm leaving.
            	if(!checkData(false)){
                    ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
                        public void confirmOperation() {
                            finish();
                        }
                    });
                }else{
                    finish();
                }
            }
        });
    }
    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.layout_ppt_course_comment, null);
        editText = (EditText) view.findViewById(R.id.et_text);

        indexNum = (TextView) view.findViewById(R.id.indexNum);
        editText.addTextChangedListener(new TextWatcher() {
            // Holds the latest text from onTextChanged, which Android calls before
            // afterTextChanged, so temp is set by the time the counter reads it.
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
                // For example, typing "hello" shows "5/200". The count uses the raw, untrimmed
                // text, so spaces are counted too.
                indexNum.setText(temp.length() + "/200");

            }
        });
        return view;
    }

    @Override
    protected void initData() {
        typeId = getIntent().getStringExtra("typeId");
        courseId = getIntent().getStringExtra("courseId");
        commentType = getIntent().getStringExtra("commentType");
    }

    /**
     * 检查数据
     * @param showHit //是否展示提醒
     * @return 展示提醒时评论非空返回true；否则评论为空返回true
     */
    final boolean checkData(boolean showHit) {
        // The two modes invert the meaning of true. For example, with text "  " (trimmed to
        // empty), showHit=false returns true (nothing to lose), while showHit=true toasts and
        // returns false.
        boolean hasFinishData = false;
        commentText = editText.getText().toString().trim();
        //退出时检测
        if (!showHit) {
            hasFinishData = StringUtil.isEmpty(commentText);
        } else {
            //评论不能为空
            if (StringUtil.isEmpty(commentText)) {
                ShowUtils.showMsg(context, "您还没写评论");
                hasFinishData = false;
            } else {
                hasFinishData = true;
            }
        }
        return hasFinishData;
    }
    /**
     * 发送评论
     */
    final void saveData(){
        // commentText holds the value cached by the preceding checkData call, not a fresh read of
        // the editor.
        Map<String, String> params = ParamsMapUtil.sendComment(typeId, commentText, commentType, courseId);
        final RequestVO requestVo = new RequestVO(ConstantsOnline.SUBMIT_COMMIT, context, params, new MyBaseParser(BaseBean.class), TAG);
        NetUtil.getInstance().requestData(requestVo, new DataCallBack<BaseBean>() {
            @Override
            public void onSuccess(@NonNull BaseBean result) {
                // success is compared as the string "true". On any other value, the server's
                // message is shown and the screen stays open.
                if("true".equals(result.success)){
                    ShowUtils.showMsg(context, "发送成功");
                    setResult(RESULT_OK);
                    finish();
                }else{
                    ShowUtils.showMsg(context, result.message);
                }
            }
            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key mirrors the left title button, so both exits guard unsent text the same
        // way.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!checkData(false)){
                ShowUtils.showDiaLog(context, "温馨提示", "修改内容未保存，是否继续退出？", new ShowUtils.ConfirmBackCall() {
                    public void confirmOperation() {
                        finish();
                    }
                });
            }else{
                finish();
            }
        }else{
            // Only non-back keys reach the default handling.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
