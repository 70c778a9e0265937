package buka.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.evrotra.online.R;

import rx.functions.Action1;

/**
 * The student's answer to a roll call. Shows itself; the confirm button closes it and hands the
 * roll-call id to the action set with setOnConfirmed, which does the signing in.
 */
public class SignInDialog extends Dialog {
    private Action1<Integer> onConfirmed;

    public SignInDialog(Context context, final int rollcallId, int roomId) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.buka_dialog_notice);
        ((TextView) findViewById(R.id.tv_notice_message)).setText(R.string.buka_sign_in_message);
        Button confirm = (Button) findViewById(R.id.btn_notice_ok);
        confirm.setText(R.string.buka_sign_in_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmed != null) {
                    onConfirmed.call(rollcallId);
                }
            }
        });
        show();
    }

    public void setOnConfirmed(Action1<Integer> onConfirmed) {
        this.onConfirmed = onConfirmed;
    }
}
