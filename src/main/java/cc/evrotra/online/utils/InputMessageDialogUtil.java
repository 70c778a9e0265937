/*
 * Provides a full-screen input dialog with a text field and a send button. Sending passes the text
 * to onSendMessageListener if one is set, and otherwise to MessageCallBack, then clears the field.
 * A tap on the content area while the keyboard is active hides the keyboard and cancels the
 * dialog; cancel reports the current draft through onInputMessage before it closes. The views
 * exist only after onCreate, so getInputMessage needs the dialog to have been shown first, and
 * setInputMessage is ignored before that.
 */
package cc.evrotra.online.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.evrotra.online.R;

/**
 * 自定义消息输入框
 * 点击输入框以外的区域时收起软键盘，Dialog消失 */

public class InputMessageDialogUtil extends Dialog {

    private Context mContext;
    /**
     * Send-button label; when it is empty, the layout's own text is kept.
     */
    private String mBTN_MESSAGE = "";
    private View view;  //contentView
    // 输入框
    public EditText editText;
    private Button btn_send_message;
    private RelativeLayout rl_bottom_content;
    private MessageCallBack mMessageCallBack;
    onSendMessageListener mOnSendMessageListener;//发送消息
    public InputMethodManager inputMethodManager;

    /**
     * Applies the dialog style; both public constructors go through it.
     */
    private InputMessageDialogUtil(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }

    public InputMessageDialogUtil(Context mContext, MessageCallBack mMessageCallBack) {
        this(mContext, R.style.inputMessageDialog);
        this.mMessageCallBack = mMessageCallBack;
        this.mContext = mContext;
        // The input method manager is fetched once and reused by the listeners.
        inputMethodManager = (InputMethodManager) InputMessageDialogUtil.this.mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
    }

    public InputMessageDialogUtil(Context mContext, String message, MessageCallBack mMessageCallBack) {
        this(mContext, R.style.inputMessageDialog);
        this.mMessageCallBack = mMessageCallBack;
        this.mContext = mContext;
        this.mBTN_MESSAGE = message;
        inputMethodManager = (InputMethodManager) InputMessageDialogUtil.this.mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating against a throwaway LinearLayout parent keeps the root's layout params without
        // attaching it.
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_input, new LinearLayout(mContext), false);
        setContentView(view);
        Window dialogWindow = getWindow();
        // The window fills the screen, so taps around the input land on the root view handled at
        // 454.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        initView();
        initListener();
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.ed_chat_message);
        rl_bottom_content = (RelativeLayout) findViewById(R.id.rl_bottom_content);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        btn_send_message = (Button) findViewById(R.id.btn_send_message);
        if (!StringUtil.isEmpty(mBTN_MESSAGE))
            btn_send_message.setText(mBTN_MESSAGE);
    }

    private void initListener() {
        btn_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only non-empty text, and only when some receiver exists; the listener
                // takes precedence over the callback.
                if (!StringUtil.isEmpty(editText.getText().toString()) && (mOnSendMessageListener != null || mMessageCallBack != null)) {
                    if (mOnSendMessageListener != null)
                        mOnSendMessageListener.onSendMessageClick(editText.getText().toString());
                    else
                        mMessageCallBack.onSendInputMessage(editText.getText().toString());
                    // The field is cleared only after a successful send.
                    editText.setText("");
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When the field gains focus the keyboard is toggled on, and the soft input
                    // mode then keeps it visible.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only while the input method is active; otherwise the tap is
                // ignored.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                    if (InputMessageDialogUtil.this.isShowing()) {
                        cancel();
                    }
                }
            }
        });
    }

    public String getInputMessage() {
        return editText.getText().toString();
    }

    public void setInputMessage(String message) {
        if (editText != null)
            editText.setText(message);
    }

    /**
     * Reports the current draft, clears the field, then closes; it does nothing when the dialog is
     * not showing.
     */
    @Override
    public void cancel() {
        if (isShowing()) {
            if (mMessageCallBack != null) {
                mMessageCallBack.onInputMessage(editText.getText().toString());
            }
            editText.setText("");
            super.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
        // Puts the cursor at the end of any text set earlier through setInputMessage.
        editText.setSelection(editText.getText().length());
        // Touches outside the window cancel it through the overridden cancel, so the draft is
        // still reported.
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * onInputMessage receives the draft when the dialog closes; onSendInputMessage receives the
     * sent text when no listener is set.
     */
    public interface MessageCallBack {
        //关闭输入框时回调当前输入内容
        void onInputMessage(String message);

        void onSendInputMessage(String message);
    }

    public interface onSendMessageListener {
        public void onSendMessageClick(String content);
    }

    /**
     * Once set, this listener takes over send events from MessageCallBack.onSendInputMessage.
     */
    public void setOnSendMessageListener(onSendMessageListener mOnSendMessageListener) {
        this.mOnSendMessageListener = mOnSendMessageListener;
    }
}
