/*
 * Broadcast receiver that forwards the screen-on, screen-off and user-present (unlock) actions to
 * a single ScreenListener and ignores every other action.
 */
package cc.evrotra.online.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器-监听屏幕开关，解锁
 */

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Must be set through setScreenListener before a matching broadcast arrives, because onReceive
     * calls it without a null check.
     */
    private ScreenListener screenListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Putting the constant first means a null action matches no branch instead of throwing.
        if(Intent.ACTION_SCREEN_ON.equals(action)){
            /*
            开屏
             */
            screenListener.onScreenOn();
        }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
            /*
            锁屏
             */
            screenListener.onScreenOff();
        }else if(Intent.ACTION_USER_PRESENT.equals(action)){
            /*
            解锁
             */
            screenListener.onUserPresent();
        }
    }

    public interface ScreenListener {

        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public void setScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
    }
}
