/*
 * Base for the room-server requests. Subclasses supply the path, the params and a JSON parser;
 * this class posts the params as a JSON body, checks the reply and delivers the parsed object
 * through RxJava. execute runs load on a new thread and delivers results on the Android main
 * thread, and load refuses to run on the main thread. A null result becomes a MyException carrying
 * mErrorMsg. checkJson sets that message from the server's errormsg or to a network message, and
 * execute resets it to the default after each failure.
 */
package cc.evrotra.online.bukalive.protocol;

import buka.tv.exception.MyException;
import buka.tv.utils.AppUtil;
import buka.tv.utils.CacheManager;
import buka.tv.utils.LogUtil;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.text.StringUtil2;
import buka.tv.utils.json.JSON_TYPE;
import buka.tv.utils.json.JsonTypeChecker;
import buka.tv.utils.json.JsonUtils;
import buka.tv.utils.net.NetUtil;

import cc.evrotra.online.bukalive.user.PackageUtil;
import cc.evrotra.online.bukalive.user.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class MyBaseProtocol<T> {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Filled by put through the subclasses' chained setters and read by getParams on each request.
     */
    protected Map<String, String> params;
    /**
     * Message for the next failure: checkJson overwrites it and execute restores this default
     * after reporting it.
     */
    String mErrorMsg = "系统错误";

    public MyBaseProtocol() {
        params = getDefaultParams();
    }

    public static Map<String, String> getDefaultParams() {
        return new HashMap<String, String>();
    }

    /**
     * Skips null values and any value whose string form is "-1", so an int -1, a long -1L or the
     * string "-1" leave the key out. Other values are stored as their String.valueOf text and
     * replace any earlier value for that key.
     */
    protected void put(String key, Object value) {
        if (value == null
                || String.valueOf(value).equals(String.valueOf(-1))) {
            LogUtil.debug(TAG + " value is null --key: " + key);
        } else {
            String valueStr = String.valueOf(value);
            params.put(key, valueStr);
        }
    }

    protected void putTokenAndDevice() {
        put("token", UserUtil.getToken());
        put("device", PackageUtil.getIMEI());
    }


    /**
     * 执行请求，只需要监听结果时使用，不需要传递null
     */
    public Subscription execute(Action1<T> onNext) {
        return execute(null, onNext, null, null);
    }

    public Subscription execute(Action1<T> onNext, Action1<Throwable> onError) {
        return execute(null, onNext, onError, null);
    }

    /**
     * 包装了Subscriber，使Action能够组合成Subscriber去执行
     */
    public Subscription execute(final Action0 onStart, final Action1<T> onNext, final Action1<Throwable> onError, final Action0 onComplete) {
        // Every action here is optional except onNext, which is called without a null check and so
        // must be given.
        return execute(new Subscriber<T>() {

            @Override
            public void onStart() {
                if (onStart != null) {
                    onStart.call();
                }
            }

            @Override
            public void onCompleted() {
                if (onComplete != null) {
                    onComplete.call();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // With no onError action, a MyException is shown as a toast and any other error is
                // only logged.
                if (onError != null) {
                    onError.call(e);
                } else if (e instanceof MyException) {
                    ToastUtil.show(e.toString());
                } else {
                    LogUtil.debug(TAG, e);
                }
            }

            @Override
            public void onNext(T t) {
                onNext.call(t);
            }
        });
    }

    public Subscription execute(Subscriber<T> subscriber) {
        // Each subscription calls load on a fresh thread. A non-null result is emitted, and a null
        // one becomes a MyException carrying the current mErrorMsg.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                T t = load();
                if (t != null) {
                    subscriber.onNext(t);
                } else {
                    subscriber.onError(new MyException(mErrorMsg));
                    // The reset keeps a later request from reporting this failure's message.
                    mErrorMsg = "系统错误";
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public final T load() {
        // The network call blocks, so running on the main thread is refused with an
        // IllegalStateException.
        if (AppUtil.isMainThread()) {
            throw new IllegalStateException("不能运行在主线程");
        }
        String json = loadFromNet();

        // 网络结果为空时读取本地缓存
        if (!StringUtil2.isEmpty(json)) {
            // saveToLocal does nothing unless a subclass overrides canCache to return true.
            saveToLocal(json);
        } else {
            json = loadFromLocal();
        }

        // checkJson may replace the text with null, and that null is passed to parseFromJson.
        json = checkJson(json);

        return parseFromJson(json);
    }


    protected String loadFromNet() {
        String url = getWholeUrl();

        Map<String, String> map = getParams();
        // Only the key set is logged, not values such as the password or token.
        LogUtil.debug(TAG, "getParams: " + map.keySet());
        LogUtil.debug(TAG, url);

        String requestBody = getRequestBody(map);
        String result = NetUtil.post(url, requestBody);
        return result;
    }

    protected String getWholeUrl() {
        // The base comes from the buka.room.server system property, with a built-in default. The
        // subclass path is appended directly, so the base must end with a slash.
        return System.getProperty("buka.room.server", "https://www.buka.tv/") + getURL();
    }

    private String getRequestBody(Map<String, String> map) {
        String s = JsonUtils.toJson(map);
        return s;
    }


    protected void saveToLocal(String json) {
        if (canCache()) {
            // Keyed by the concrete class's simple name, so each protocol subclass keeps a single
            // cached reply, overwritten by the next one.
            CacheManager.get(AppUtil.getContext()).put(getClass().getSimpleName(), json);
        }
    }

    protected boolean canCache() {
        return false;
    }

    protected String loadFromLocal() {
        return CacheManager.get(AppUtil.getContext()).getAsString(getClass().getSimpleName());
    }

    /**
     * Returns the text unchanged for arrays, for objects without a nonzero errorcode and for other
     * types. It returns null for malformed JSON and for a nonzero errorcode. Example:
     * {"errorcode":3,"errormsg":"x"} sets mErrorMsg to x and returns null, while {"errorcode":3}
     * shows a toast with code 3, returns null and leaves mErrorMsg unchanged.
     */
    protected String checkJson(String json) {
        LogUtil.info(TAG, json);
        JSON_TYPE jsonType = JsonTypeChecker.getJsonType(json);
        String newJson = json;
        int errorCode = -1;
        switch (jsonType) {
            case JSON_TYPE_ERROR:
                LogUtil.error(TAG, "checkJson: json is illegal, json: " + json);
                mErrorMsg = "网络不太稳定，稍后重试";
                return null;
            case JSON_TYPE_ARRAY:

                break;
            case JSON_TYPE_OBJECT:
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo.has("errorcode")) {
                        errorCode = jo.getInt("errorcode");

                        if (errorCode != 0) {
                            if (jo.has("errormsg")) {
                                mErrorMsg = jo.getString("errormsg");
                                return null;
                            } else {
                                ToastUtil.showLong("服务器异常,错误码" + errorCode);
                                return null;
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure, such as an errorcode that is not an integer, is only
                    // printed, and the original text is returned.
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
        return newJson;
    }

    protected abstract String getURL();

    protected abstract T parseFromJson(String json);

    /**
     * Called by loadFromNet on every request. Subclasses can add fields here, as the room login
     * does with token and device.
     */
    protected abstract Map<String, String> getParams();
}
