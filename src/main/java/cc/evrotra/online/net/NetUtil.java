/*
 * Lazily created app-wide wrapper that forwards requests and tag-based cancels to the library's
 * NetUtil, adapting the app's DataCallBack to the library's callback type.
 */
package cc.evrotra.online.net;

import cc.evrotra.online.interfaces.DataCallBack;

/**
 * 网络请求：交给 android.upedu.netutil 的请求框架（Volley、缓存、错误提示）
 */
public class NetUtil {
    private static NetUtil instance;

    public static NetUtil getInstance() {
        if (instance == null) {
            instance = new NetUtil();
        }
        return instance;
    }

    public <T> void requestData(RequestVO requestVO, final DataCallBack<T> callBack) {
        android.upedu.netutil.net.NetUtil.getInstance().requestData(requestVO,
                new android.upedu.netutil.interfaces.DataCallBack<T>() {
                    @Override
                    public void onSuccess(T data) {
                        callBack.onSuccess(data);
                    }

                    @Override
                    public void onFail() {
                        callBack.onFail();
                    }
                });
    }

    /**
     * Cancels the library's pending requests that carry this tag, the same TAG string that callers
     * pass into RequestVO.
     */
    public void cancelAll(String tag) {
        android.upedu.netutil.net.NetUtil.getInstance().cancelAll(tag);
    }
}
