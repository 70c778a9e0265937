package buka.tv.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.xiaozhibo.common.widget.TCInputTextMsgDialog;

/**
 * The room's chat input. Text left unsent when it closes is shown on the anchor, the chat entry
 * that opened it; with nothing left the anchor gets its own text back.
 */
public class ChatInputDialog extends TCInputTextMsgDialog {
    private TextView anchorView;
    private CharSequence anchorText;

    /**
     * The room, role and login id are not needed for typing; sending goes through the listener.
     */
    public ChatInputDialog(Context context, int themeResId, int roomId, int role, String loginId) {
        super(context, themeResId);
    }

    public void setAnchorView(TextView anchorView) {
        this.anchorView = anchorView;
        anchorText = anchorView.getText();
    }

    public void setOnTextSendListener(OnTextSendListener listener) {
        setmOnTextSendListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (anchorView != null) {
            CharSequence draft = ((EditText) findViewById(R.id.ed_chat_message)).getText();
            anchorView.setText(draft.length() == 0 ? anchorText : draft);
        }
    }
}
