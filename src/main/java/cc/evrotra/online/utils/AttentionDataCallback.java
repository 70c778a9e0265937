/*
 * Handles the server reply to a follow request by updating the follow button label, or showing the
 * server message when the request was not accepted.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.widget.TextView;

import cc.evrotra.online.base.Attention;
import cc.evrotra.online.interfaces.DataCallBack;

final class AttentionDataCallback extends DataCallBack<Attention> {
    final TextView tvAttention;
    final Context context;

    AttentionDataCallback(TextView tvAttention, Context context) {
        this.tvAttention = tvAttention;
        this.context = context;
    }

    @Override
    public void onSuccess(Attention data) {
        // Success is carried as the string "true"; any other value, including null, takes the
        // message branch.
        if ("true".equals(data.getSuccess())) {
            // An isFriend of "0" shows the one-way followed label; any other value shows the
            // mutual-follow label.
            if ("0".equals(data.getEntity().getIsFriend())) {
                tvAttention.setText("已关注");
            } else {
                tvAttention.setText("互相关注");
            }
        } else {
            ShowUtils.showMsg(context, data.getMessage());
        }
        // Re-enabling in both outcomes, including failure, lets the user tap the button again.
        tvAttention.setEnabled(true);
    }

    @Override
    public void onFail() {
        tvAttention.setEnabled(true);
    }
}
