/*
 * Opens the user profile screen for a fixed user id when the view it is set on is tapped.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cc.evrotra.online.user.info.ActivityUserShow;

final class OpenUserClickListener implements View.OnClickListener {
    final Context context;
    /**
     * Passed as the "userId" extra; it may be null, in which case a null extra is sent.
     */
    final String uid;

    OpenUserClickListener(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent(context,
                ActivityUserShow.class);
        mIntent.putExtra("userId", uid);
        // Starts from the captured context rather than the tapped view's context.
        context.startActivity(mIntent);
    }
}
