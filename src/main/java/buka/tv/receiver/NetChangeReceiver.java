/*
 * Reports connectivity on each broadcast to the single registered listener: offline when neither
 * the mobile nor the Wi-Fi network is connected, online otherwise. setListener must be called
 * before any broadcast arrives, because onReceive calls the listener directly.
 */
package buka.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import buka.tv.utils.IosLog;

//接收网络状态改变的广播
public class NetChangeReceiver extends BroadcastReceiver {

    private NetConnectedListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        //判断wifi网和数据网是否都为断开状态
        if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
            IosLog.log("\u60a8\u7684\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            listener.onNetConnected(false);
        }else{
            listener.onNetConnected(true);
        }

    }

    public interface NetConnectedListener {
        void onNetConnected(boolean connected);
    }

    /**
     * Replaces any earlier listener, so only the most recent one receives the callbacks.
     */
    public void setListener(NetConnectedListener listener) {
        this.listener = listener;
    }
}
