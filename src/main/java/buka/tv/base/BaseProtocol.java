/*
 * Runs one server request as an RxJava pipeline. execute wraps load() in an Observable that runs
 * on a new thread and delivers to callbacks on the Android main thread. load posts the subclass's
 * parameters as a JSON body, falls back to the cached string when the response is empty, lets
 * checkJson turn error payloads into null, and hands the result to parseFromJson. A null parse
 * result is emitted as a MyException carrying mErrorMsg, which checkJson sets and the emit step
 * resets. Subclasses supply getParams, getURL and parseFromJson, and turn on caching through
 * canCache.
 */
package buka.tv.base;

import buka.tv.exception.MyException;
import buka.tv.utils.AppUtil;
import buka.tv.utils.CacheManager;
import buka.tv.utils.DeviceUtil;
import buka.tv.utils.LogUtil;
import buka.tv.utils.TokenUtil;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.text.StringUtil2;
import buka.tv.utils.json.JSON_TYPE;
import buka.tv.utils.json.JsonTypeChecker;
import buka.tv.utils.json.JsonUtils;
import buka.tv.utils.net.NetUtil;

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

public abstract class BaseProtocol<T> {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Message for the next MyException; checkJson overwrites it on a failure, and it is reset to
     * the default after each failed emission.
     */
    String mErrorMsg = "系统错误";
    /**
     * Filled by put(); it reaches the request only if the subclass's getParams returns it.
     */
    protected Map<String, String> params = getDefaultParams();

    public static Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    /**
     * Null values and any value whose toString is "-1" are skipped and only logged, e.g.
     * put("page", -1) adds nothing while put("page", 2) stores "2"; a repeated key overwrites the
     * earlier value.
     */
    protected void put(String key, Object value) {
        if (value != null && !"-1".equals(value.toString())) {
            String valueStr = String.valueOf(value);
            params.put(key, valueStr);
        } else {
            LogUtil.i(TAG + " value is null --key: " + key);
        }
    }

    protected void putTokenAndDevice() {
        put("token", TokenUtil.getToken());
        put("device", DeviceUtil.getDeviceId());
    }

    /**
     * Passes null for the start, error and complete callbacks, so failures get the default
     * handling in the four-argument version.
     */
    public Subscription execute(Action1<T> success) {
        return execute(null, success, null, null);
    }

    public Subscription execute(Action1<T> success, Action1<Throwable> error) {
        return execute(null, success, error, null);
    }

    /**
     * start and complete may be null; success is called without a null check, so it must be
     * non-null.
     */
    public Subscription execute(final Action0 start, final Action1<T> success, final Action1<Throwable> error,
                                final Action0 complete) {
        Subscriber<T> subscriber = new Subscriber<T>() {

            @Override
            public void onStart() {
                if (start != null)
                    start.call();
            }

            @Override
            public void onCompleted() {
                if (complete != null)
                    complete.call();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (error != null)
                    error.call(e);
                else {
                    // Without an error callback, MyException messages are shown as a long toast
                    // and every other error is only logged.
                    if (e instanceof MyException) {
                        ToastUtil.showLong(e.toString());
                    } else {
                        LogUtil.i(TAG, e);
                    }
                }
            }

            @Override
            public void onNext(T t) {
                success.call(t);
            }
        };
        return execute(subscriber);
    }

    /**
     * Each subscription calls load() again, so nothing is shared between calls except mErrorMsg.
     */
    public Subscription execute(Subscriber<T> subscriber) {
        Observable<T> observable;
        Observable.OnSubscribe<T> onSubscribe = new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Runs on the thread made by subscribeOn(Schedulers.newThread()), which satisfies
                // load's main-thread check.
                T result = load();
                if (result != null) {
                    subscriber.onNext(result);
                } else {
                    subscriber.onError(new MyException(mErrorMsg));
                    // Reset so that a later failure with no specific cause reports the default
                    // message.
                    mErrorMsg = "系统错误";
                }
                subscriber.onCompleted();
            }
        };
        observable = Observable.create(onSubscribe);
        // Each call starts a new thread; the returned Subscription can be used to unsubscribe
        // before results reach the main thread.
        return observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Throws IllegalStateException on the main thread because it does blocking network I/O.
     */
    public final T load() {
        if (AppUtil.isMainThread()) {
            throw new IllegalStateException("不能运行在主线程");
        }
        String json = loadFromNet();
        if (!StringUtil2.isEmpty(json)) {
            // saveToLocal writes only when canCache() is true, but loadFromLocal is read either
            // way. The cache key is the simple class name, so each subclass has one cache slot.
            saveToLocal(json);
        } else {
            json = loadFromLocal();
        }
        json = checkJson(json);
        return parseFromJson(json);
    }

    protected String loadFromNet() {
        String url = getWholeUrl();
        String requestBody = null;
        Map<String, String> params = getParams();
        LogUtil.i(TAG, "getParams: " + params);
        LogUtil.i(TAG, url);
        requestBody = getRequestBody(params);
        String json = NetUtil.post(url, requestBody);
        return json;
    }

    protected String getWholeUrl() {
        // The base URL comes from the system property buka.api.server, falling back to a built-in
        // address; getURL() is appended as is.
        return System.getProperty("buka.api.server", "https://www.live-api.example/") + getURL();
    }

    private String getRequestBody(Map<String, String> params) {
        String json = JsonUtils.toJson(params);
        LogUtil.d(TAG, json);
        return json;
    }

    protected void saveToLocal(String json) {
        if (canCache()) {
            CacheManager.getInstance(AppUtil.getContext()).put(getClass().getSimpleName(), json);
        }
    }

    protected boolean canCache() {
        return false;
    }

    protected String loadFromLocal() {
        return CacheManager.getInstance(AppUtil.getContext()).get(getClass().getSimpleName());
    }

    /**
     * Returns null for malformed JSON, after setting a network message. It also returns null for
     * an object with a non-zero errorcode: {"errorcode":3,"errormsg":"x"} sets mErrorMsg to "x",
     * while {"errorcode":3} shows a toast with code 3 and leaves mErrorMsg unchanged. A zero or
     * missing errorcode, any other JSON type, and a JSONException all pass the input through.
     */
    protected String checkJson(String json) {
        LogUtil.d(TAG, json);
        JSON_TYPE type = JsonTypeChecker.checkType(json);
        if (type == JSON_TYPE.JSON_TYPE_ERROR) {
            LogUtil.e(TAG, "checkJson: json is illegal, json: " + json);
            mErrorMsg = "网络不太稳定，稍后重试";
            return null;
        } else if (type == JSON_TYPE.JSON_TYPE_OBJECT) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.has("errorcode")) {
                    int errorcode = object.getInt("errorcode");
                    if (errorcode != 0) {
                        if (object.has("errormsg")) {
                            String s = object.getString("errormsg");
                            mErrorMsg = s;
                            return null;
                        } else {
                            ToastUtil.showShort("服务器异常,错误码" + errorcode);
                            return null;
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    protected abstract Map<String, String> getParams();

    protected abstract String getURL();

    /**
     * May receive null from checkJson; returning null sends the error path with mErrorMsg.
     */
    protected abstract T parseFromJson(String json);

}
