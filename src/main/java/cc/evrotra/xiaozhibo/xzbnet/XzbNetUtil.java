/*
 * Sends signed HTTP GET and POST requests and reports how they end. requestData picks get or post
 * from the type string on the XzbRequestVO. Both build the final parameters through
 * getFinalParamsMap, which drops empty values, adds the stored token and a timestamp in seconds,
 * and appends an upper-case MD5 sign over the key-sorted string. Results go to the caller's
 * XzbDataCallBack. On failure, onFail is called first and then a message is posted to a
 * NetBaseHandler, which shows a toast chosen by the message code. Both get and post change the
 * passed XzbRequestVO in place.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.BaseBean;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class XzbNetUtil {

    private static XzbNetUtil mUploadDataUtile = null;
    private static Dialog loadingDialog;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static XzbNetUtil getInstance() {
        if (mUploadDataUtile == null) {
            mUploadDataUtile = new XzbNetUtil();
        }
        return mUploadDataUtile;
    }

    /**
     * 请求数据
     *
     * @param requestVo
     * @param callBack
     */
    public <T> void requestData(final XzbRequestVO requestVo, final XzbDataCallBack<T> callBack) {
        // Taken from the pool up front, but only sent from the catch block, with code -1.
        Message msg = Message.obtain();
        // Handler() binds to the calling thread's Looper, so requestData must run on a thread that
        // has one. Otherwise the constructor throws before the try block and no callback runs.
        final NetBaseHandler handler = new NetBaseHandler(requestVo.context);
        try {
            // An unknown type string falls to default and nothing is sent, so neither callback
            // fires; the VO's type defaults to HTTPPOST.
            switch (requestVo.getType()) {
                case XzbRequestVO.HTTPGET:
                    get(requestVo, callBack, handler);
                    break;
                case XzbRequestVO.HTTPPOST:
                    post(requestVo, callBack, handler);
                    break;
                case XzbRequestVO.HTTPUPLOADIMG:
                    uploadImg(requestVo, callBack, handler);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Reached only for exceptions thrown while building or queuing the request, such as a
            // null requestUrl in post. Failures reported later through XzbRequestCallBack.onFail
            // do not come here.
            msg.what = -1;
            e.printStackTrace();
            callBack.onFail();
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds a query string only when requestDataMap has entries. A null or empty map sends the
     * URL as given, with no token, timestamp or sign.
     */
    private <T> void get(final XzbRequestVO requestVo, final XzbDataCallBack<T> callBack, final NetBaseHandler handler) {
        String quest = "";
        if (requestVo.requestDataMap != null && !requestVo.requestDataMap.isEmpty()) {
            // The signed map is used only for the query string and is not stored back on the VO;
            // only requestUrl changes.
            Map<String, String> finalParams = getFinalParamsMap(requestVo.requestDataMap);
            // The sign is made over the plain values; the query string carries them encoded.
            quest = android.upedu.netutil.net.Utils.getParamsString(finalParams);
        }
        // quest is non-empty here, and after the next block the URL is sure to contain '?', so the
        // logged substring cut at '?' never gets index -1.
        if (quest.length() > 0) {
            // A URL that already contains '?' is left as it is, and the signed parameters are not
            // added. Because requestUrl is overwritten, a second get with the same VO finds the
            // '?' and appends nothing.
            if (-1 == requestVo.requestUrl.indexOf("?")) {
                requestVo.requestUrl += "?" + quest;
            }
            // 参数中含有token，只输出地址部分
            Log.e(XzbNetUtil.class.getSimpleName(), requestVo.requestUrl.substring(0, requestVo.requestUrl.indexOf("?")));
        }
        // XzbHttpUtils runs the request and reports back through this anonymous
        // XzbRequestCallBack, which forwards to the caller's callBack.
        XzbHttpUtils.get(requestVo, new XzbRequestCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object ret) {
                if (ret instanceof BaseBean) {
                    BaseBean mBaseBean = (BaseBean) ret;
                }
                // Unchecked cast: if the parser's result is not a T, the ClassCastException
                // appears where the caller uses the value.
                callBack.onSuccess((T) ret);

            }

            @Override
            public void onFail(String errMsg) {
                // The caller's onFail takes no arguments, so errMsg reaches the user only as a
                // toast through code 400.
                callBack.onFail();
                Message msg = Message.obtain();
                msg.what = 400;
                // An empty error text is replaced by the get_data_fail string resource.
                if (StringUtil.isEmpty(errMsg)) {
                    msg.obj = requestVo.context.getString(R.string.get_data_fail);
                } else {
                    msg.obj = errMsg;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Unlike get, a null requestDataMap does not skip signing here; it is replaced by the base map
     * from getParamsMap before signing.
     */
    private <T> void post(final XzbRequestVO requestVo, final XzbDataCallBack<T> callBack, final NetBaseHandler handler) {
        // URLs containing either of these two paths skip signing. Their map is sent exactly as
        // given, with no added token, timestamp or sign, and may stay null.
        if (!requestVo.requestUrl.contains("cvtouch/v1/loginRegister") && !requestVo.requestUrl.contains("cvtouch/v1/cvtouchLogout")) {
            Map<String, String> paramsMap = requestVo.requestDataMap == null ? XzbParamsMapUtil.getParamsMap() : requestVo.requestDataMap;
            // The signed map replaces the VO's own map, so a later request with the same VO starts
            // from the already signed entries.
            requestVo.requestDataMap = getFinalParamsMap(paramsMap);
        }
        // 参数中含有token，只输出地址
        Log.e(XzbNetUtil.class.getSimpleName(), requestVo.requestUrl);
        XzbHttpUtils.post(requestVo, new XzbRequestCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object ret) {
                BaseBean baseBeanData = null;
                if (ret instanceof BaseBean) {
                    baseBeanData = (BaseBean) ret;
                }
                checkToken(baseBeanData, requestVo);
                callBack.onSuccess((T) ret);
            }

            @Override
            public void onFail(String errMsg) {
                callBack.onFail();
                Message msg = Message.obtain();
                msg.what = 400;
                if (StringUtil.isEmpty(errMsg)) {
                    msg.obj = requestVo.context.getString(R.string.get_data_fail);
                } else {
                    msg.obj = errMsg;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 检查token是否失效，目前失效时不做处理
     */
    final void checkToken(BaseBean baseBeanData, XzbRequestVO requestVo) {
        if (baseBeanData != null && !Boolean.valueOf(baseBeanData.getSuccess())) {
            if ("token\u5931\u6548".equals(baseBeanData.getMessage())) {
            }
        }
    }

    private void uploadImg(final XzbRequestVO requestVo, final XzbDataCallBack callBack, final NetBaseHandler handler) {
    }

    /**
     * 撤销某一类请求
     *
     * @param tag
     */
    public void cancelAll(String tag) {
        // Forwards the tag to XzbHttpUtils; a VO that never set a tag carries the default
        // "GrowingUpOnline".
        XzbHttpUtils.cancelAll(tag);
    }

    /**
     * 检查请求参数是否有效
     *
     * @param requestMap
     * @return
     */
    private static Map<String, String> checkRequestMap(Map<String, String> requestMap) {
        Map<String, String> resultMap = new HashMap<String, String>();
        for (String key : requestMap.keySet()) {
            if (!StringUtil.isEmpty(requestMap.get(key))) {
                resultMap.put(key, requestMap.get(key));
            }
        }
        return resultMap;
    }

    /**
     * Joins entries as key=value with '&' in ascending key order and without URL-encoding. For
     * example, {timestamp=5, a=1} gives "a=1&timestamp=5". An empty map gives an empty string, and
     * a null value is written as "null".
     */
    public static String getParamsString(Map<String, String> paramsMap) {
        boolean isFrist = true;
        Object[] keyArr = paramsMap.keySet().toArray();
        Arrays.sort(keyArr);
        StringBuilder build = new StringBuilder();
        for (Object key : keyArr) {
            if (isFrist) {
                isFrist = false;
            } else {
                build.append("&");
            }
            build.append(key).append("=");
            build.append(paramsMap.get(key));
        }
        return build.toString();
    }

    /**
     * Example: {userId=7} becomes userId, token, timestamp and sign, where sign hashes
     * "timestamp=…&token=…&userId=7" in sorted key order. The token is added after filtering, so
     * it is present even when the stored value is empty.
     */
    public static Map<String, String> getFinalParamsMap(Map<String, String> paramsMap) {
        Map<String, String> resultMap = checkRequestMap(paramsMap);
        resultMap.put("token", SharedPreferencesUtil.getInstance().spGetString("agoraToken", ""));
        // Whole seconds, truncated: 12345678 ms gives "12345".
        resultMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The hashed string includes token and timestamp but not the new sign. A map that already
        // carries a sign keeps the old value in the hashed string, and it is then overwritten.
        final String signString1 = XzbAppInfoUtil.MD5Encode(getParamsString(resultMap), "UTF-8");
        resultMap.put("sign", signString1.toUpperCase());
        return resultMap;
    }

    /**
     * Shows a toast per known code: -1 request_data_error, 0 check_net_msg, 400 the String in
     * msg.obj, 5000 request_exception. Any other code is ignored, and this file sends only -1 and
     * 400.
     */
    @SuppressLint("HandlerLeak")
    protected class NetBaseHandler extends Handler {
        final Context context;

        public NetBaseHandler(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    XzbShowUtils.showMsg(this.context, this.context.getString(R.string.request_data_error));
                    break;
                case 0:
                    XzbShowUtils.showMsg(this.context, this.context.getString(R.string.check_net_msg));
                    break;
                case 400:
                    // msg.obj must be a String or the cast throws; the 400 messages from get and
                    // post always set one.
                    XzbShowUtils.showMsg(this.context, (String) msg.obj);
                    break;
                case 5000:
                    XzbShowUtils.showMsg(this.context, this.context.getString(R.string.request_exception));
                    break;
            }
        }
    }
}
