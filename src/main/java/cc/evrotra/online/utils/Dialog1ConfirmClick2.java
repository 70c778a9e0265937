/*
 * Runs the optional confirm callback and then dismisses the dialog held in the shared
 * ShowUtils.dialog field.
 */
package cc.evrotra.online.utils;

import android.view.View;

final class Dialog1ConfirmClick2 implements View.OnClickListener {
    final ShowUtils.ConfirmBackCall mConfirmBackCall;

    Dialog1ConfirmClick2(
            ShowUtils.ConfirmBackCall mConfirmBackCall) {
        this.mConfirmBackCall = mConfirmBackCall;
    }

    @Override
    public void onClick(View v) {
        // A null callback still closes the dialog.
        if (mConfirmBackCall != null) {
            mConfirmBackCall.confirmOperation();
        }
        // Because dismiss rather than cancel is used, any cancel listener on the dialog is not
        // called.
        ShowUtils.dialog.dismiss();
    }
}
