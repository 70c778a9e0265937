/*
 * Runs the optional confirm callback and then cancels whichever dialog ShowUtils.dialog currently
 * holds.
 */
package cc.evrotra.online.utils;

import android.view.View;

final class Dialog2ConfirmClick13 implements View.OnClickListener {
    final ShowUtils.ConfirmBackCall2 mConfirmBackCall;

    Dialog2ConfirmClick13(
            ShowUtils.ConfirmBackCall2 mConfirmBackCall) {
        this.mConfirmBackCall = mConfirmBackCall;
    }

    @Override
    public void onClick(View v) {
        // The callback runs before closing; when it is null, the dialog still closes.
        if (mConfirmBackCall != null) {
            mConfirmBackCall.confirmOperation();
        }
        ShowUtils.dialog.cancel();
    }
}
