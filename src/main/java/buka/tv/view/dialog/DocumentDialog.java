/*
 * Notice dialog built and shown entirely in its constructor. It reuses the shared notice layout
 * with the empty-library message and an OK button that only dismisses it.
 */
package buka.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.evrotra.online.R;

/**
 * Tells the teacher the document library is empty. Shows itself.
 */
public class DocumentDialog extends Dialog {

    public DocumentDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.buka_dialog_notice);
        ((TextView) findViewById(R.id.tv_notice_message)).setText(R.string.buka_document_none);
        Button ok = (Button) findViewById(R.id.btn_notice_ok);
        ok.setText(R.string.buka_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Constructing an instance displays it at once, so callers need no separate show call.
        show();
    }
}
