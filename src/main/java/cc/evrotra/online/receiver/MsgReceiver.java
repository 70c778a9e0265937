/*
 * Broadcast receiver that, for the package's own RECEIVE_MSG action, posts a notification that
 * opens a named activity inside this package when tapped; other actions are ignored.
 */
package cc.evrotra.online.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cc.evrotra.online.R;

public class MsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action name is built from the package name, so it matches only broadcasts tagged for
        // this app.
        if((context.getPackageName()+".ACTION.RECEIVE_MSG").equals(intent.getAction())) {
            Notification mNotification = new Notification();
            //通知管理器  
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //设置通知的图标  
            mNotification.icon = R.drawable.ic_stat_notify_msg;

            Context mContext = context.getApplicationContext();

            Intent mIntent = new Intent("com.netease.nim.demo.NIMActivity");
            mIntent.addCategory("android.intent.category.LAUNCHER");
            // Setting an explicit component makes it decide which activity starts, and the flags
            // launch it in a new task.
            ComponentName componentName = new ComponentName(context.getPackageName(), "com.netease.nim.demo.main.activity.NIMActivity");
            mIntent.setComponent(componentName);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Notifying with the fixed id 0 makes each new message replace the previous
            // notification instead of stacking.
            mNotification.contentIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);

            //发送通知  
            mNotificationManager.notify(0, mNotification);


        }


    }
}
