package cn.beecloud;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

/**
 * Stand-in for BeeCloud's payment client. The payment service (and the Alipay and WeChat apps)
 * can't be had here, so every payment ends unpaid: the callback gets "FAIL" on a background thread,
 * as the real client answers. WeChat counts as installed (and supported) when the package manager
 * of the context given to initWechatPay or getInstance has its package.
 */
public class BCPay {
    private static BCPay instance;
    private static String wechatAppId;
    private static Context appContext;

    public static void initWechatPay(Context context, String appId) {
        wechatAppId = appId;
        appContext = context.getApplicationContext();
    }

    public static synchronized BCPay getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    public static boolean isWXAppInstalledAndSupported() {
        if (appContext == null) {
            return false;
        }
        try {
            appContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWXPaySupported() {
        return isWXAppInstalledAndSupported();
    }

    public static boolean isWXAppSupported() {
        return isWXAppInstalledAndSupported();
    }

    public void reqAliPaymentAsync(String billTitle, String billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        unpaid("Alipay", billNum, callback);
    }

    public void reqWXPaymentAsync(String billTitle, String billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        unpaid("WeChat", billNum, callback);
    }

    private static void unpaid(String channel, final String billNum, final BCCallback callback) {
        final String detail = channel + " payment service unavailable here; bill " + billNum + " stays unpaid";
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.done(new BCPayResult(BCPayResult.RESULT_FAIL, "PAY_SERVICE_UNAVAILABLE", detail));
            }
        }).start();
    }
}
