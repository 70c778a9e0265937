/*
 * Sends HTTP GET and POST requests with Apache Commons HttpClient, either blocking (getUrl,
 * postUrl) or through a NetWorkAsyncTask. Each start*AsyncRequest method builds a task with
 * getAsyncTask and executes it. The task's background step calls the blocking method and stores
 * the body text in a map under kResult. Its post-execute step then reports that text, or a
 * failure, to the NetWorkListener along with the caller's tag. A new HttpClient is created for
 * each request, and its connection is released in finally.
 */
package tv.buka.sdk.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.listener.NetWorkListener;

public class HttpUtils {
    /**
     * Map key that carries the response text from doInBackground to onPostExecute.
     */
    private final static String kResult = "GB_kResult";
    private static final String GET = "GET";
    private static final String POST = "POST";
    public static AsyncTask<String, Integer, HashMap<String, Object>> request;

    /**
     * Returns the response body decoded with charset, or null if executing, reading or decoding
     * throws. The status code is not inspected, so the body of any response is returned.
     */
    public static String postUrl(String url, byte[] body, String charset) {
        HttpClient httpClient = new HttpClient();
        PostMethod postMethod = new PostMethod(url);
        if (body != null) {
            postMethod.setRequestBody(new ByteArrayInputStream(body));
        }
        // The same charset is set as the request content charset and used to decode the response
        // bytes.
        postMethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, charset);
        try {
            httpClient.executeMethod(postMethod);
            return new String(postMethod.getResponseBody(), charset);
        } catch (Exception e) {
            return null;
        } finally {
            // Runs after the returned string has been built, so the body has already been read.
            postMethod.releaseConnection();
        }
    }

    /**
     * Works like postUrl but sends no body.
     */
    public static String getUrl(String url, String charset) {
        HttpClient httpClient = new HttpClient();
        GetMethod getMethod = new GetMethod(url);
        getMethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, charset);
        try {
            httpClient.executeMethod(getMethod);
            return new String(getMethod.getResponseBody(), charset);
        } catch (Exception e) {
            return null;
        } finally {
            getMethod.releaseConnection();
        }
    }

    /**
     * The JSON parse only logs a query-string form of the request. For {"a":"1","b":"x"} it logs
     * url followed by "?a=1&b=x", with keys in the JSONObject's iteration order. Invalid JSON is
     * only logged, and the request is still sent.
     */
    public static void startPostAsyncRequest(final String url, String body, final int tag, final NetWorkListener listener) {
        // JSON 类型的参数。
        if (body != null) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                Iterator<String> it = jsonObject.keys();
                String params = "";
                while (it.hasNext()) {
                    String key = it.next();
                    if (jsonObject.getString(key) != null) {
                        if (params.length() > 0) {
                            params += "&";
                        } else {
                            params += "?";
                        }
                        params += key;
                        params += "=";
                        params += jsonObject.getString(key);
                    }
                }
                Log.e("jdoe", "url:" + url + params);
            } catch (JSONException e) {
                Log.e("jdoe", "url-json:" + e.getMessage());
                e.printStackTrace();
            }
        }

        // The request sends body.getBytes() unchanged, encoded with the platform default charset,
        // while responses are decoded as UTF-8.
        NetWorkAsyncTask task = getAsyncTask(url, body != null ? body.getBytes() : null, tag, "UTF-8", listener, null, POST);
        task.execute();
    }

    public static void startPostAsyncRequest(String url, final int tag, final NetWorkListener listener) {
        // With a null body, postUrl skips setRequestBody and posts with no content.
        NetWorkAsyncTask task = getAsyncTask(url, null, tag, "UTF-8", listener, null, POST);
        task.execute();
    }

    public static void startGetAsyncRequest(String url, final int tag, final NetWorkListener listener) {
        NetWorkAsyncTask task = getAsyncTask(url, null, tag, "UTF-8", listener, null, GET);
        task.execute();
    }

    /**
     * Only GET and POST are handled. Any other method leaves the map empty, so the listener
     * is told the request failed.
     */
    private static NetWorkAsyncTask getAsyncTask(final String url, final byte[] body, final int tag, final String charset,
                                                 final NetWorkListener listener, final List<Cookie> cookies, final String method) {
        // doInBackground ignores its params and uses the url, body, charset and method captured
        // here.
        final NetWorkAsyncTask task = new NetWorkAsyncTask(new NetWorkAsyncTask.AsyncTaskSteps() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public HashMap<String, Object> doInBackground(String... params) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Each branch stores the blocking call's result, which may be null. Both branches
                // store under the same key.
                if (method.equals(GET)) {
                    map.put(kResult, HttpUtils.getUrl(url, charset));
                }
                if (method.equals(POST)) {
                    map.put(kResult, HttpUtils.postUrl(url, body, charset));
                }
                return map;
            }

            @Override
            public void onPostExecute(HashMap<String, Object> result) {
                // A null string means the request threw; it goes to requestDidFailed. tag is passed
                // back unchanged so one listener can tell requests apart.
                if (listener != null && result.get(kResult) == null) {
                    listener.requestDidFailed(tag);
                } else if (listener != null) {
                    listener.requestDidSuccess((String) result.get(kResult), tag);
                }
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onCancelled() {

            }
        });

        return task;
    }

}
