/*
 * Static networking helpers: connectivity checks through the system ConnectivityManager, checks on
 * parsed server reply envelopes, URL building, and two blocking HTTP calls through OkHttp. upload
 * sends a multipart form through a client that carries LogInterceptor. That interceptor logs the
 * parts and the reply, then rebuilds the response body so the caller can still read it. post sends
 * a JSON body and broadcasts a LogInfo record of each answered call within the app. The class
 * keeps no mutable state; every call builds its own client and request.
 */
package buka.tv.utils.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import buka.tv.App;
import buka.tv.base.BaseProtocol;
import buka.tv.bean.BaseInfo;
import buka.tv.bean.BaseInfoNew;
import buka.tv.bean.LogInfo;
import buka.tv.utils.AppUtil;
import buka.tv.utils.DebugLog;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.config.DebugFlags;
import buka.tv.utils.config.MediaTypes;
import buka.tv.utils.text.StringUtil2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 描述: 网络判断工具类;<p/>
 */
public class NetUtil {
    private static final String TAG = "NetUtil";
    private static final HttpLoggingInterceptor.Level LOG_LEVEL = DebugFlags.DEBUG ? HttpLoggingInterceptor.Level.HEADERS
            : HttpLoggingInterceptor.Level.NONE;

    /**
     * 判断网络是否连接;
     */
    public static boolean isNetWorkConn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 网络数据连接
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // Returns true whenever the system reports an active network at all; unlike isConnect and
        // isNetworkConnected, it doesn't check whether that network is connected or available.
        if (networkInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据返回结果判断是否失败，失败时提示信息
     */
    @Deprecated
    public static boolean isJsonFailed(BaseInfo info) {

        // A null envelope means the request or parsing failed; any result other than the exact,
        // case-sensitive string success also counts as failure and shows the server's msg as a
        // toast.
        if (info == null) {
            ToastUtil.show("服务器或网络异常");
            return true;
        } else if (!"success".equals(info.result)) {
            ToastUtil.show(info.msg);
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when there is no active network or it isn't available, otherwise the
     * ConnectivityManager type constant, e.g. 1 for TYPE_WIFI or 0 for TYPE_MOBILE. It uses the
     * application context from AppUtil, so callers pass no Context.
     */
    public static int getAPNType() {
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) AppUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return netType;
        } else {
            netType = networkInfo.getType();
        }
        return netType;
    }

    public static boolean isConnect(Context context) {

        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）

        ConnectivityManager connectivity = (ConnectivityManager) context

                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            return false;
        } else {

            // 获取网络连接管理的对象

            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info == null) {
                return false;
            } else {
                // Scans every network the system knows, not only the active one, and returns true
                // at the first in CONNECTED state; a null manager, a null array or no connected
                // entry gives false.
                for (int i = 0; i < info.length; i++) {

                    // 判断当前网络状态是否为连接状态

                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {

                        return true;

                    }

                }

            }

        }

        return false;

    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context gives false; otherwise the answer is the active network's isAvailable
        // flag, or false when there is no active network.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 当前网络是否为WiFi
     */
    public static boolean isWifi() {
        NetworkInfo info = ((ConnectivityManager) AppUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active network the result is false, so being offline counts as not on Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Sends a blocking multipart POST through execute, so it must be called off the main thread.
     * Returns the reply text on a 2xx status, and null on any other status or on an IOException.
     */
    public static String upload(String apiurl,
                                Map<String, String> map,
                                File... filepath) {
        MediaType MEDIA_TYPE_PNG = MediaType.parse("application/octet-stream");

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(LOG_LEVEL);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).build();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // A null map adds no form fields; each entry becomes one plain text part.
        if (map != null) {
            for (String key : map.keySet()) {
                builder.addFormDataPart(key, map.get(key));
            }
        }

        // Every file goes under the same field name file, with a name made from its index: the
        // third file is sent as android-img2.txt, typed application/octet-stream. Passing no files
        // adds no file parts.
        for (int i = 0; i < filepath.length; i++) {
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_PNG, filepath[i]);
            builder.addFormDataPart("file", "android-img" + i + ".txt", requestBody);
        }

        MultipartBody body = builder.build();

        Request request = new Request.Builder()
                .header("Authorization", "Client-ID ...")
                .url(apiurl)
                .post(body)
                .build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            DebugLog.log(TAG, response);
            if (response.isSuccessful()) {
                // This body is the copy rebuilt by LogInterceptor, which has already read the
                // network stream, so it can still be read here.
                String reply = response.body().string();
                DebugLog.log(TAG, reply);
                return reply;
            } else {
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including non-2xx replies, so the connection is released;
            // closing after string() has consumed the body is harmless.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    private static String confuseParam(Map<String, String> params, String str, boolean pair) {
        if (pair)
            return confuseParam(params, str);
        return confuseParam(BaseProtocol.getDefaultParams(),
                str);
    }

    private static byte[] getBytes(Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder("");

        if (map == null || map.isEmpty()) {
            return builder.toString().getBytes();
        }

        for (Map.Entry<String, String> set : map.entrySet()) {
            builder.append(set.getKey())
                    .append("=")
                    .append(URLEncoder.encode(set.getValue(), "utf-8"))
                    .append("&");
        }

        builder.deleteCharAt(builder.length() - 1);

        return builder.toString().getBytes();
    }

    @Deprecated
    public static <T> T getJsonResult(BaseInfo<T> bin) {
        // Legacy envelope: data is returned only when result equals success, so a failed reply and
        // a null envelope both give null.
        if (bin != null && "success".equals(bin.result)) {
            return bin.data;
        }
        return null;
    }

    public static <T> T getJsonResult(BaseInfoNew<T> bin) {
        // The newer envelope gets no success check here; data is returned as it is, and null comes
        // back only for a null envelope or null data.
        if (bin == null) {
            return null;
        }
        return bin.data;
    }

    public static String confuseParam(Map<String,String> params, String str) {
        String url = str;
        try {
            long starttime = System.currentTimeMillis();

            StringBuilder builder = new StringBuilder();

            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> set : params.entrySet()) {
                    builder.append(set.getKey()).append("=").append(set.getValue()).append("+");
                }
                builder.deleteCharAt(builder.length() - 1);
            }

            builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    public static String getTestImgAddress(String url) {
        // Only a non-empty path gets the image host in front; an empty or null value comes back
        // unchanged. No separator is added, so a path like /a.png must bring its own leading
        // slash.
        if (!StringUtil2.isEmpty(url)) {
            url = "http://app.images.example" + url;
        }
        return url;
    }

    public static String getUrl(String param) {
        // Plain concatenation with no encoding: a param of list?id=5 is appended to the fixed base
        // exactly as given.
        return "http://www.video.example/" + param;
    }


    /**
     * Blocking JSON POST with a fresh client on every call: 10 seconds to connect and 3 minutes
     * each to read and write. Returns the reply text on 2xx, otherwise null.
     */
    public static String post(String url, String json) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(LOG_LEVEL);
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.MINUTES)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.MINUTES)
                .build();

        RequestBody body = RequestBody.create(MediaTypes.JSON, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Response response = null;

        try {
            response = client.newCall(request).execute();

            // The record is stamped after the response arrives, not when the request starts, and
            // carries the status code and message.
            LogInfo info = new LogInfo(url, json, "POST", System.currentTimeMillis(), response.code(), response.message());

            if (response.isSuccessful()) {
                String reply = response.body().string();
                info.setReply_args(reply);
                // Both outcomes broadcast the record on action buka.tv.handlelog, limited by
                // setPackage to receivers in this app; the failure broadcast adds an error extra
                // and has no reply text.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("log", info);
                intent.putExtras(bundle);
                intent.setAction("buka.tv.handlelog");
                intent.setPackage(App.getInstance().getPackageName());
                App.getInstance().sendBroadcast(intent);
                return reply;
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("log", info);
                bundle.putString("error", "error");
                intent.putExtras(bundle);
                intent.setAction("buka.tv.handlelog");
                intent.setPackage(App.getInstance().getPackageName());
                App.getInstance().sendBroadcast(intent);
                return null;
            }
        } catch (IOException e) {
            // An IOException, such as a timeout or no connection, sends no broadcast and returns
            // null.
            e.printStackTrace();
            return null;
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * 打印请求（含multipart各部分的headers）和响应内容
     */
    private static class LogInterceptor implements Interceptor {


        /**
         * Logs each multipart part's headers, the request, and the full response body. It then
         * hands back a response whose body is rebuilt from the logged text.
         */
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            RequestBody requestBody = request.body();
            if (requestBody instanceof MultipartBody) {
                MultipartBody m = (MultipartBody) requestBody;
                List<MultipartBody.Part> body = m.parts();
                for (MultipartBody.Part part : body) {
                    try {
                        // 通过反射读取Part的headers
                        Field field = null;
                        // Part's headers field is read by reflection; if the field is missing or
                        // inaccessible, the stack trace is printed and the loop moves to the next
                        // part without failing the request.
                        field = part.getClass().getDeclaredField("headers");
                        field.setAccessible(true);
                        Headers headers = null;
                        try {
                            headers = (Headers) field.get(part);
                            Platform.get().log(Platform.INFO, headers.toString(), null);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }
            }
            Platform.get().log(Platform.INFO, "request:" + request.toString(), null);


            long t1 = System.nanoTime();

            Response response = chain.proceed(chain.request());

            long t2 = System.nanoTime();
            MediaType contentType = response.body().contentType();
            // string() reads the whole body into memory and consumes its one-shot stream, so a new
            // body is built below from the same text and content type. Returning the original
            // response would leave callers a body that can't be read again.
            String content = response.body().string();
            Platform.get().log(Platform.INFO, "response body:" + content, null);
            return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
        }
    }
}
