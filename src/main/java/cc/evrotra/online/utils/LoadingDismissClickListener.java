/*
 * Closes a loading dialog when the view it is set on is tapped.
 */
package cc.evrotra.online.utils;

import android.app.Dialog;
import android.view.View;

final class LoadingDismissClickListener implements View.OnClickListener {
    /**
     * The dialog to dismiss; it must not be null when a tap arrives.
     */
    final Dialog loadingDialog;

    LoadingDismissClickListener(Dialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onClick(View v) {
        loadingDialog.dismiss();
    }
}
