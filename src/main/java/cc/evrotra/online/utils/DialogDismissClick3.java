/*
 * Dismisses the dialog held in ShowUtils.dialog without firing its cancel listener.
 */
package cc.evrotra.online.utils;

import android.view.View;

final class DialogDismissClick3 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        ShowUtils.dialog.dismiss();
    }
}
