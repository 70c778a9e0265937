/*
 * Runs the confirm callback and then cancels the dialog held in ShowUtils.dialog.
 */
package cc.evrotra.online.utils;

import android.view.View;

final class Dialog2ConfirmClick38 implements View.OnClickListener {
    final ShowUtils.ConfirmBackCall2 mDialogBtnOnClick;

    Dialog2ConfirmClick38(
            ShowUtils.ConfirmBackCall2 mDialogBtnOnClick) {
        this.mDialogBtnOnClick = mDialogBtnOnClick;
    }

    @Override
    public void onClick(View v) {
        // Closing happens only inside this check, so with a null callback the tap leaves the
        // dialog open.
        if (mDialogBtnOnClick != null) {
            mDialogBtnOnClick.confirmOperation();
            ShowUtils.dialog.cancel();
        }
    }
}
