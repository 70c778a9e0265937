package cn.beecloud;

import android.content.Context;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

/**
 * Stand-in for BeeCloud's payment client. The payment service (and the Alipay and WeChat apps)
 * can't be had here, so every payment ends unpaid: the callback gets "FAIL" on a background thread,
 * as the real client answers. There is no WeChat client on this machine.
 */
public class BCPay {
    private static BCPay instance;
    private static String wechatAppId;

    public static void initWechatPay(Context context, String appId) {
        wechatAppId = appId;
    }

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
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
