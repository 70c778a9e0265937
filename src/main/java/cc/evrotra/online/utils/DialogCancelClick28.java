/*
 * Cancels the dialog held in ShowUtils.dialog, which also fires its cancel listener.
 */
package cc.evrotra.online.utils;

import android.view.View;

final class DialogCancelClick28 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        ShowUtils.dialog.cancel();
    }
}
