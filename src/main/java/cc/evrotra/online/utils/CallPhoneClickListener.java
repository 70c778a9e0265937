/*
 * Handles a tap on a call control by asking for confirmation and then placing a call to the user's
 * stored phone number.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.view.View;

import cc.evrotra.online.live.bean.BeanLiveUserInfo;

final class CallPhoneClickListener implements View.OnClickListener {
    final BeanLiveUserInfo bean;
    final Context context;

    CallPhoneClickListener(BeanLiveUserInfo bean, Context context) {
        this.bean = bean;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // When no phone number is present, the tap does nothing: no dialog is shown and no call is
        // placed.
        if (!StringUtil.isEmpty(bean.getEntity().phoneNum)) {
            ShowUtils.showDiaLog(context, "温馨提示",
                    "您是否要拨打" + bean.getEntity().uname + "的电话？",
                    new CallPhoneConfirmCallback(
                            CallPhoneClickListener.this));
        }

    }
}
