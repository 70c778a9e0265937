/*
 * Handles a tap in a share menu: the first entry opens the QR background screen, and every entry
 * reports the tapped position to an optional callback before the shared list dialog closes.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.evrotra.online.interfaces.ShareChoosseCallBack;
import cc.evrotra.online.user.info.ActivitySetQrBg;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final Context context;
    final ShareChoosseCallBack shareChoosseCallBack;

    ShareItemClickListener(Context context, ShareChoosseCallBack shareChoosseCallBack) {
        this.context = context;
        this.shareChoosseCallBack = shareChoosseCallBack;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Only position 0 launches an activity; every other position passes a null intent.
        if (position == 0) {
            Intent mIntent = new Intent(context,
                    ActivitySetQrBg.class);
            if (shareChoosseCallBack != null) {
                // The callback gets the intent before it is started, so any extras it adds reach
                // the new screen.
                shareChoosseCallBack.onCallBack(position,
                        mIntent);
            }
            context.startActivity(mIntent);
        } else {
            if (shareChoosseCallBack != null) {
                shareChoosseCallBack.onCallBack(position,
                        null);
            }
        }
        // Runs for every position, so the menu always closes after one tap.
        ShowUtils.listDialog.dismiss();
    }
}
