/*
 * Wraps Volley for the app. getInstance(context) must run once to create the shared static request
 * queue. After that, get and post build a StringRequest, pass the body through the request's
 * parser into the callback, and hand the request to executeRequest, which applies retry, cache and
 * tag settings before queueing. Only post checks connectivity first; get goes straight to the
 * queue. cancelAll drops requests by the tag that executeRequest assigned.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.evrotra.xiaozhibo.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * @ClassName: XzbHttpUtils
 * @Description: 封装Volley网络请求
 */
public class XzbHttpUtils {
    /**
     * Held only so that getInstance runs the constructor once; the queue itself lives in the
     * static mQuequ.
     */
    private static XzbHttpUtils instance;
    private static RequestQueue mQuequ;

    private XzbHttpUtils(Context context) {
        mQuequ = Volley.newRequestQueue(context);
    }

    /**
     * Double-checked creation of the queue that returns nothing, so callers invoke it for its side
     * effect; a later call with another context keeps the first queue.
     */
    public static void getInstance(Context context) {
        if (instance == null) {
            synchronized (XzbHttpUtils.class) {
                if (instance == null) {
                    instance = new XzbHttpUtils(context);
                }
            }
        }
    }

    public static <T> void get(final XzbRequestVO requestVO,
                               final XzbRequestCallBack<T> callBack) {

        // A non-empty body is parsed with requestVO.jsonParser and the result is cast unchecked to
        // T, so the parser's type must match the callback's.
        StringRequest request = new StringRequest(Request.Method.GET,
                requestVO.requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                XzbBaseParser<?> jsonParser = requestVO.jsonParser;
                if (!StringUtil.isEmpty(response)) {
                    Object result = jsonParser.parseJSON(response);
                    callBack.onSuccess((T) result);
                } else {
                    // An empty body counts as failure and reports the localized get_data_fail
                    // string without calling the parser.
                    callBack.onFail(requestVO.context
                            .getString(R.string.get_data_fail));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors such as timeouts or HTTP error codes reach the callback as the
                // VolleyError's text.
                if (callBack != null) {
                    callBack.onFail(error.toString());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        executeRequest(request, requestVO);
    }

    public static <T> void post(final XzbRequestVO requestVO,
                                final XzbRequestCallBack<T> callBack) {

        StringRequest request = new StringRequest(Request.Method.POST,
                requestVO.requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                XzbBaseParser<?> jsonParser = requestVO.jsonParser;
                if (!StringUtil.isEmpty(response)) {
                    Object result = jsonParser.parseJSON(response);
                    callBack.onSuccess((T) result);
                } else {
                    callBack.onFail(requestVO.context
                            .getString(R.string.get_data_fail));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onFail(error.toString());
            }
        }) {
            // Form fields for the POST body come from requestDataMap; when it is null, Volley's
            // default is used, which sends no parameters.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (requestVO.requestDataMap == null) {
                    return super.getParams();
                } else {
                    return requestVO.requestDataMap;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        //判断是否连接网络，连接继续连接，没有链接能执行下面代码
        if (!hasConnectedNetwork(requestVO.context)) {
            // With no connected network the request is never queued. If isToast is set, neither
            // callback method fires and the caller must react itself; otherwise onFail gets the
            // localized no_net text.
            if (XzbRequestVO.isToast) {
                //需要用户手动处理
            } else {
                callBack.onFail(requestVO.context.getString(R.string.no_net));
            }
        } else {
            executeRequest(request, requestVO);
        }

    }

    /**
     * Shared tail of get and post; it throws UnsupportedOperationException if getInstance has not
     * been called, because mQuequ is still null.
     */
    private static void executeRequest(Request request, XzbRequestVO requestVO) {
        if (mQuequ == null) {
            throw new UnsupportedOperationException(
                    requestVO.context.getString(R.string.request_queue_no_init));
        }

        // Gives at least one retry: a getMaxNumRetries of 0 or 1 yields 1, and 3 yields 3.
        int retries = 1;
        if (requestVO.getMaxNumRetries() > 1) {
            retries = requestVO.getMaxNumRetries();
        }
        // Starts with a 5000 ms timeout; with multiplier 1.0, Volley doubles it on each retry, for
        // example 5000 then 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                XzbConstantsOnline.TIMEOUT, retries, 1.0f));
        // isSaveLocal decides whether Volley may store and serve this response from its cache.
        request.setShouldCache(requestVO.isSaveLocal);
        // Empty tags are skipped, so such requests cannot be cancelled through cancelAll.
        if (!StringUtil.isEmpty(requestVO.getTag())) {
            request.setTag(requestVO.getTag());
        }
        mQuequ.add(request);
    }

    /**
     * @Title: cancelAll
     * @Description: 中断队列中所有的请求
     * @return: void
     * @param tag
     */
    public static void cancelAll(String tag) {
        // Removes queued or in-flight requests whose tag equals tag; getInstance must have run
        // first.
        mQuequ.cancelAll(tag);
    }

    /**
     * 判断WIfi网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        // A null context yields false instead of an exception.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Reports whether Wi-Fi is available, which can be true before it is actually
            // connected.
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean hasConnectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] allNetwork = cm.getAllNetworkInfo();
            if (allNetwork != null) {
                for (int i = 0; i < allNetwork.length; i++) {
                    // Any one network in the CONNECTED state, of whatever type, is enough to
                    // return true.
                    if (allNetwork[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
