/*
 * Runs the optional confirm callback and then cancels whichever dialog ShowUtils.dialog currently
 * holds.
 */
package cc.evrotra.online.utils;

import android.view.View;

final class Dialog1ConfirmClick4 implements View.OnClickListener {
    final ShowUtils.ConfirmBackCall mConfirmBackCall;

    Dialog1ConfirmClick4(
            ShowUtils.ConfirmBackCall mConfirmBackCall) {
        this.mConfirmBackCall = mConfirmBackCall;
    }

    @Override
    public void onClick(View v) {
        // The callback runs first, so it sees the dialog still open; a null callback just closes
        // it.
        if (mConfirmBackCall != null) {
            mConfirmBackCall.confirmOperation();
        }
        ShowUtils.dialog.cancel();
    }
}
