/*
 * Builds, but does not show, a two-button dialog with a title and a message; each button closes
 * the dialog and then runs its own callback.
 */
package cc.evrotra.live.file.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.evrotra.live.file.R;

/**
 * 两个按钮的提示框：左按钮回调 ConfirmCallBack，右按钮回调 EditCallBack，点后关闭
 */
public class TipDialogUtil {

    /**
     * The caller must show the returned dialog. Both callbacks are called without a null check, so
     * both must be given, and the dialog_show layout must hold the four ids used here.
     */
    public static Dialog createTipDialog(Context context, String title, String message, String leftText, String rightText,
                                         final ConfirmCallBack confirmCallBack, final EditCallBack editCallBack) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(R.layout.dialog_show);
        ((TextView) dialog.findViewById(R.id.texttitles)).setText(title);
        ((TextView) dialog.findViewById(R.id.textmessage)).setText(message);
        Button left = (Button) dialog.findViewById(R.id.dialogbtncancle);
        left.setText(leftText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so the callback always sees it
                // dismissed.
                dialog.dismiss();
                confirmCallBack.confirmOperation();
            }
        });
        Button right = (Button) dialog.findViewById(R.id.dialogbtnsure);
        right.setText(rightText);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                editCallBack.editOperation();
            }
        });
        return dialog;
    }

    public interface ConfirmCallBack {
        void confirmOperation();
    }

    public interface EditCallBack {
        void editOperation();
    }
}
