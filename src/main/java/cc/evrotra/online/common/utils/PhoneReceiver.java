/*
 * Broadcast receiver that turns call broadcasts into calls on one optional listener. The
 * outgoing-call action goes to onCallListener. Any other action is mapped from the
 * TelephonyManager's current call state to the idle, off-hook or ringing callback.
 */
package cc.evrotra.online.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 广播接收器-来电，打电话监听
 */

public class PhoneReceiver extends BroadcastReceiver {
    /**
     * Null until setPhoneStateListener is called, and every dispatch checks it, so broadcasts
     * received before then reach no one.
     */
    private MyPhoneStateListener mPhoneStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        /*
        通过得到Intent得到Action主要区分是广播是电话状态改变的广播还是电话去电的广播
         */
        String action = intent.getAction();
        // Every action other than the outgoing-call one falls to the state branch below, not only
        // phone-state changes.
        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {//去电的广播
           intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            if (mPhoneStateListener!=null){
                mPhoneStateListener.onCallListener();
            }
        } else {
            // The state is read from the system service when the broadcast arrives, not from the
            // intent's extras.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //判断电话状态改变的广播中的状态是来电话，还是响铃还是通话状态
            switch (telephonyManager.getCallState()) {
                // A state outside these three cases notifies no one.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mPhoneStateListener!=null){
                        mPhoneStateListener.onCallIdleListener();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mPhoneStateListener!=null){
                        mPhoneStateListener.onCallOffHookListener();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mPhoneStateListener!=null){
                        mPhoneStateListener.onCallRingingListener();
                    }
                    break;
            }
        }

    }

    /**
     * Replaces any earlier listener; passing null stops all notifications.
     */
    public void setPhoneStateListener(MyPhoneStateListener phoneListener) {
        this.mPhoneStateListener = phoneListener;
    }

    public interface  MyPhoneStateListener{
        void onCallIdleListener();

        void onCallOffHookListener();

        void onCallRingingListener();

        void onCallListener();
    }
}
