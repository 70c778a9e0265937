package buka.tv.view.pross;

import android.app.Dialog;
import android.content.Context;

import cc.evrotra.online.R;

/**
 * A spinner on a clear window, the same look as ShowUtils.createLoadingDialog.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, true);
    }

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.jumpOrNetDialog);
        setContentView(R.layout.layout_jump_net_dialog);
        setCancelable(cancelable);
    }
}
