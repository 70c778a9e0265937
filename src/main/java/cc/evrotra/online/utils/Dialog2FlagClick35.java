/*
 * Closes the shared ShowUtils.dialog, either right away or after the cancel callback, depending on
 * a flag fixed at construction.
 */
package cc.evrotra.online.utils;

import android.view.View;

final class Dialog2FlagClick35 implements View.OnClickListener {
    /**
     * When true, the callback is never called.
     */
    final boolean flag;
    final ShowUtils.ConfirmBackCall2 mDialogBtnOnClick;

    Dialog2FlagClick35(boolean flag,
                       ShowUtils.ConfirmBackCall2 mDialogBtnOnClick) {
        this.flag = flag;
        this.mDialogBtnOnClick = mDialogBtnOnClick;
    }

    @Override
    public void onClick(View v) {
        if (flag) {// 如果传true说明整个dialog只要点击一次就要关闭
            ShowUtils.dialog.cancel();
        } else { // 如果不是
            // With the flag false and a null callback, the tap does nothing and the dialog stays
            // open.
            if (mDialogBtnOnClick != null) {
                mDialogBtnOnClick.cancleOperation();
                ShowUtils.dialog.cancel();
            }
        }
    }
}
