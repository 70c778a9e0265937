/*
 * Message input dialog for the live room. The send button reports the trimmed text with true,
 * clears the field and dismisses; any other dismissal reports the untrimmed text with false. The
 * sent flag links the two listeners so that a sent message is not reported a second time as a
 * draft.
 */
package cc.evrotra.xiaozhibo.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cc.evrotra.online.R;

/**
 * 直播间的消息输入框：点发送时发出；未发送就关闭时，输入的文字作为草稿交回（tanmuOpen 为 false）
 */
public class TCInputTextMsgDialog extends Dialog {
    private final EditText etMessage;
    private OnTextSendListener mOnTextSendListener;
    private boolean sent;

    public TCInputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_message_input);
        etMessage = (EditText) findViewById(R.id.ed_chat_message);
        findViewById(R.id.btn_send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the dismiss listener knows the text was already delivered
                // and skips the draft callback.
                sent = true;
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(etMessage.getText().toString().trim(), true);
                }
                // Cleared after sending so the next opening starts with an empty field.
                etMessage.setText("");
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!sent && mOnTextSendListener != null) {
                    // The draft is passed untrimmed, unlike the sent text.
                    mOnTextSendListener.onTextSend(etMessage.getText().toString(), false);
                }
                // Reset on every dismissal so the next showing starts as not sent.
                sent = false;
            }
        });
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    public void showSoftInputFromWindow() {
        etMessage.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the forced soft keyboard attaches to the input field.
        imm.showSoftInput(etMessage, InputMethodManager.SHOW_FORCED);
    }

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }
}
