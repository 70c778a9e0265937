/*
 * Broadcast receiver that inspects connectivity when triggered and reports to an optional callback
 * whether Wi-Fi is in use and whether the network is connected. On API 21 and up it walks every
 * network the system lists; below that it checks the mobile and Wi-Fi entries directly. Each
 * report is skipped when no callback has been set, and one broadcast can fire the callback several
 * times.
 */
package cc.evrotra.online.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    private static final String WIFI="WIFI";
    private static final String MOBILE="MOBILE";
    private static final String WIFI_P2P="WIFI_P2P";
    private NetWorkBackCall mNetWorkBackCall;
    public void setNetWorkBackCall(NetWorkBackCall mca){this.mNetWorkBackCall=mca;}
    @Override
    public void onReceive(Context context, Intent intent) {

        // 网络监听的业务逻辑
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT >= 21){//5.0LOLLIPOP以及以上
            //无网络
            if(connectivityManager.getAllNetworks().length==0 && mNetWorkBackCall != null)mNetWorkBackCall.isNetConnected(false);

            //检测各个网络的情况
            for(Network n:connectivityManager.getAllNetworks()){
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(n);
                if(networkInfo==null || networkInfo.getTypeName()==null)continue;
                // Called for every listed network, so with Wi-Fi and mobile both present, the last
                // one in the list decides what the callback sees last.
                if(mNetWorkBackCall != null)mNetWorkBackCall.isWifiWork(networkInfo.getTypeName().equals(WIFI) ? true : false);
                // Other type names still trigger isWifiWork(false) but never the connected report.
                if(networkInfo.getTypeName().equals(WIFI) || networkInfo.getTypeName().equals(MOBILE)){
                    if(mNetWorkBackCall != null)mNetWorkBackCall.isNetConnected(networkInfo.isConnected() ? true : false);
                }
            }
        }else{//5.0 以下
            //获取移动网络和WIFI网络信息 状态
             NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
             NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
             //移动网络已连接
             if(mobileNetInfo != null && mobileNetInfo.isConnected()){
                if(mNetWorkBackCall != null)mNetWorkBackCall.isWifiWork(false);
                if(mNetWorkBackCall != null)mNetWorkBackCall.isNetConnected(true);
             }
             //WIFI已连接
             if(wifiNetInfo != null && wifiNetInfo.isConnected()){
                if(mNetWorkBackCall != null)mNetWorkBackCall.isWifiWork(true);
                if(mNetWorkBackCall != null)mNetWorkBackCall.isNetConnected(true);
             }
            // Both entries absent, or both present and not connected, are reported as
            // disconnected; a single connected entry skips both checks.
            if(mobileNetInfo == null && wifiNetInfo == null){
                if(mNetWorkBackCall != null)mNetWorkBackCall.isNetConnected(false);
            }
            if(mobileNetInfo != null && !mobileNetInfo.isConnected() && wifiNetInfo != null && !wifiNetInfo.isConnected()){
                if(mNetWorkBackCall != null)mNetWorkBackCall.isNetConnected(false);
            }
        }
    }

    public interface NetWorkBackCall{
        void isWifiWork(Boolean iftrue);
        void isNetConnected(Boolean iftrue);
    }
}
