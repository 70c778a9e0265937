/*
 * Singleton that runs a RequestVO as a GET, a POST or a multipart image upload, chosen by its
 * request type, and reports the outcome to a DataCallBack. initDiskLruCache must store an
 * InitializeCallBack first, because every path reads its context. The InitializeCallBack gets the
 * first chance to handle each error or token failure, and NetUtil's own toast or login logic runs
 * only when it returns false. When the network call fails, GET and POST try to parse a cached
 * response stored under cacheUrl before failing. Successful responses on token-using requests go
 * through checkToken, which can hold back onSuccess and start token renewal through the request's
 * TokenUtil.
 */
package android.upedu.netutil.net;

import android.upedu.netutil.R;
import android.upedu.netutil.base.BaseBean;
import android.upedu.netutil.base.BaseBeanV2;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.interfaces.InitializeCallBack;
import android.upedu.netutil.interfaces.RequestCallBack;
import android.upedu.netutil.interfaces.TokenSuccessCallBack;
import android.upedu.netutil.pic.HttpMultipartPost;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求基本框架
 * 使用时，必须调用initDiskLruCache初始化缓存和参数，否则网络请求失败
 * 使用时，初始化提供的InitializeCallBack、DataCallBack两种回调接口需必须覆写需求逻辑，以避免出错
 */
public class NetUtil {
    /**
     * Created on the first getInstance call and then shared by every caller, including Parser and
     * TokenUtil, which reach the InitializeCallBack through it.
     */
    private static NetUtil instance = null;
    //初始化内容
    InitializeCallBack initializeCallBack;

    //请求方式
    public enum RequestType {HTTPGET, HTTPPOST, HTTPUPLOADIMG}

    /**
     * Private, so the only instance is the one handed out by getInstance.
     */
    private NetUtil() {
    }

    public static NetUtil getInstance() {
        if (instance == null) {
            instance = new NetUtil();
        }
        return instance;
    }

    /**
     * 请求数据
     *
     * @param requestVO    请求相关参数
     * @param dataCallBack 错误回调接口
     * @param <T>          返回数据类型
     */
    public <T> void requestData(final RequestVO requestVO, final DataCallBack<T> dataCallBack) {
        // Fails at once when no InitializeCallBack was stored, or when it has no context and the
        // request has no URL; with a context present, an empty URL still goes on to dispatch. A
        // null dataCallBack is allowed on this path.
        if (initializeCallBack == null || (initializeCallBack.getContext() == null && Utils.isEmpty(requestVO.primitiveUrl))) {
            if (dataCallBack != null) {
                dataCallBack.onFail();
            }
            return;
        }

        try {
            // A null request type makes this switch throw, which lands in the catch below. Every
            // other type not listed goes to POST, which is also RequestVO's default.
            switch (requestVO.getRequestType()) {
                case HTTPGET:
                    get(requestVO, dataCallBack);
                    break;
                case HTTPPOST:
                    post(requestVO, dataCallBack);
                    break;
                case HTTPUPLOADIMG:
                    uploadImg(requestVO, dataCallBack);
                    break;
                default:
                    post(requestVO, dataCallBack);
                    break;
            }
        } catch (Exception e) {
            // Only exceptions thrown while the request is built and dispatched end up here. They
            // are reported as FAILED, with the InitializeCallBack asked first.
            e.printStackTrace();
            if (requestVO.showErrToast && !initializeCallBack.onFailCallBack(ParamsUtil.FAILED, null)) {
                onFail(ParamsUtil.FAILED, null);
            }
            if (dataCallBack != null) {
                dataCallBack.onFail();
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> void get(final RequestVO vo, final DataCallBack<T> back) {
        // Copy taken before checkRequestMap and getFinalParamsMap run, so cacheUrl is built from
        // the parameters as given rather than from the final request parameters.
        Map map = new HashMap();
        Map<String, String> paramsMap;
        // With no caller parameters, the shared defaults from BaseParamsMapUtil are sent.
        if (vo.primitiveDataMap == null) {
            paramsMap = BaseParamsMapUtil.getParamsMap();
        } else {
            paramsMap = vo.primitiveDataMap;
        }

        map.putAll(paramsMap);
        vo.requestDataMap = Utils.checkRequestMap(paramsMap);
        if (vo.isUseToken) {
            // Nothing is taken back from this call, so token parameters reach the request only if
            // the callback changes the map passed in.
            initializeCallBack.getFinalParamsMap(vo.requestDataMap);
        }
        // For example, primitiveUrl "/list" gives "/list?" followed by the params string of the
        // untransformed copy; this string is the disk cache key.
        vo.cacheUrl = vo.primitiveUrl + "?" + Utils.getParamsString(map);
        // GET carries the final parameters in requestUrl itself.
        vo.requestUrl = vo.primitiveUrl + "?" + Utils.getParamsString(vo.requestDataMap);
        Log.e("NetUtil", vo.requestUrl);
        //网络
        HttpUtils.get(vo, new RequestCallBack() {
            @Override
            public void onSuccess(Object object, Object requestVO) {
                // The second argument is what checkToken inspects as the response. A false result
                // means token handling has taken over, so back.onSuccess is not called now.
                if (!vo.isUseToken || checkToken(requestVO, vo, back)) {
                    back.onSuccess((T) object);
                }
            }

            @Override
            public void onFail(String error) {
                //判断是否使用缓存数据
                if (vo.isUseLocal) {
                    // Cached text is looked up by cacheUrl and parsed with the request's own
                    // jsonParser.
                    String dateFromDisk = HttpUtils.getDateFromDisk(vo.cacheUrl);
                    if (!Utils.isEmpty(dateFromDisk)) {
                        Object dateFromLocal;
                        try {
                            dateFromLocal = vo.jsonParser.parseJSON(dateFromDisk);
                        } catch (JsonParserException e) {
                            // A cache parse failure shows NetUtil's toast directly, without asking
                            // the InitializeCallBack and regardless of showErrToast. It then ends
                            // the request like any other failure.
                            e.printStackTrace();
                            NetUtil.getInstance().onFail(ParamsUtil.OTHER, e.getMessage());
                            back.onFail();
                            // Removes this finished request from the TokenUtil waiting lists so it
                            // is not replayed later.
                            if (vo.isUseToken && vo.tokenUtil != null) {
                                vo.tokenUtil.clearRequestVO(vo, back);
                            }
                            return;
                        }
                        if (dateFromLocal != null) {
                            // Cached data counts as success; afterwards the user is told that
                            // cached data was used, subject to showErrToast and the
                            // InitializeCallBack's veto.
                            back.onSuccess((T) dateFromLocal);
                            if (vo.showErrToast && !initializeCallBack.onFailCallBack(ParamsUtil.OTHER, initializeCallBack.getContext().getString(R.string.text_err_usecache))) {
                                NetUtil.this.onFail(ParamsUtil.OTHER, initializeCallBack.getContext().getString(R.string.text_err_usecache));
                            }
                            // Returning here skips the failure report below.
                            return;
                        }
                    }
                }
                //不使用缓存数据
                if (vo.showErrToast && !initializeCallBack.onFailCallBack(ParamsUtil.OTHER, error)) {
                    NetUtil.this.onFail(ParamsUtil.OTHER, error);
                }
                // Reached when the cache is off, empty, or parsed to null; back.onFail runs
                // whether or not a toast was shown.
                back.onFail();
                if (vo.isUseToken && vo.tokenUtil != null) {
                    vo.tokenUtil.clearRequestVO(vo, back);
                }
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> void post(final RequestVO vo, final DataCallBack<T> back) {
        // Same parameter and cache-key handling as get. Here the final parameters stay in
        // requestDataMap for HttpUtils.post, and requestUrl is the bare primitiveUrl.
        Map map = new HashMap();
        Map<String, String> paramsMap;
        if (vo.primitiveDataMap == null) {
            paramsMap = BaseParamsMapUtil.getParamsMap();
        } else {
            paramsMap = vo.primitiveDataMap;
        }

        map.putAll(paramsMap);
        vo.requestDataMap = Utils.checkRequestMap(paramsMap);
        if (vo.isUseToken) {
            initializeCallBack.getFinalParamsMap(vo.requestDataMap);
        }
        // Built with the same formula as in get, so a GET and a POST with the same URL and
        // parameters share one cache key.
        vo.cacheUrl = vo.primitiveUrl + "?" + Utils.getParamsString(map);
        vo.requestUrl = vo.primitiveUrl;
        // The query string is added only to this log line, not to requestUrl.
        Log.e("NetUtil", vo.requestUrl + "?" + Utils.getParamsString(vo.requestDataMap));

        HttpUtils.post(vo, new RequestCallBack() {
            @Override
            public void onSuccess(Object object, Object requestVO) {
                if (!vo.isUseToken || checkToken(requestVO, vo, back)) {
                    back.onSuccess((T) object);
                }
            }

            @Override
            public void onFail(String error) {
                // Cache fallback and failure reporting match get exactly.
                if (vo.isUseLocal) {
                    String dateFromDisk = HttpUtils.getDateFromDisk(vo.cacheUrl);
                    if (!Utils.isEmpty(dateFromDisk)) {
                        Object dateFromLocal;
                        try {
                            dateFromLocal = vo.jsonParser.parseJSON(dateFromDisk);
                        } catch (JsonParserException e) {
                            e.printStackTrace();
                            NetUtil.getInstance().onFail(ParamsUtil.OTHER, e.getMessage());
                            back.onFail();
                            if (vo.isUseToken && vo.tokenUtil != null) {
                                vo.tokenUtil.clearRequestVO(vo, back);
                            }
                            return;
                        }
                        if (dateFromLocal != null) {
                            back.onSuccess((T) dateFromLocal);
                            if (vo.showErrToast && !initializeCallBack.onFailCallBack(ParamsUtil.OTHER, initializeCallBack.getContext().getString(R.string.text_err_usecache))) {
                                NetUtil.this.onFail(ParamsUtil.OTHER, initializeCallBack.getContext().getString(R.string.text_err_usecache));
                            }
                            return;
                        }
                    }
                }
                if (vo.showErrToast && !initializeCallBack.onFailCallBack(ParamsUtil.OTHER, error)) {
                    NetUtil.this.onFail(ParamsUtil.OTHER, error);
                }
                back.onFail();
                if (vo.isUseToken && vo.tokenUtil != null) {
                    vo.tokenUtil.clearRequestVO(vo, back);
                }
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void uploadImg(final RequestVO vo, final DataCallBack back) {
        // Connectivity is checked here before anything is built. With no network it reports
        // NET_FAILED and fails without touching the URL.
        if (!Utils.hasConnectedNetwork(initializeCallBack.getContext())) {
            if (vo.showErrToast && !initializeCallBack.onFailCallBack(ParamsUtil.NET_FAILED, null)) {
                onFail(ParamsUtil.NET_FAILED, null);
            }
            if (back != null) {
                back.onFail();
            }
            return;
        }

        // Upload parameters go straight into the query string, without checkRequestMap or token
        // parameters; a null or empty map leaves the bare URL.
        if (vo.primitiveDataMap != null && !vo.primitiveDataMap.isEmpty()) {
            vo.requestUrl = vo.primitiveUrl + "?" + Utils.getParamsString(vo.primitiveDataMap);
        } else {
            vo.requestUrl = vo.primitiveUrl;
        }
        Log.e("NetUtil", vo.requestUrl);
        // 文件
        new HttpMultipartPost(initializeCallBack.getContext(),
                vo.requestUrl, vo.getFileUploads(), new HttpMultipartPost.UploadCallBack() {
            // No token check on uploads. An empty file name counts as failure, and back.onFail
            // runs before the toast, the reverse of the order used in get and post.
            @Override
            public void onSuccessListener(String fileName) {
                if (Utils.isEmpty(fileName)) {
                    back.onFail();
                    if (vo.showErrToast && !initializeCallBack.onFailCallBack(ParamsUtil.OTHER, initializeCallBack.getContext().getString(R.string.text_img_uploaderr))) {
                        NetUtil.this.onFail(ParamsUtil.OTHER, initializeCallBack.getContext().getString(R.string.text_img_uploaderr));
                    }
                } else {
                    back.onSuccess(fileName);
                }
            }
        }).execute();
    }

    /**
     * 检查token
     *
     * @param t            返回的数据
     * @param vo           RequestVO
     * @param dataCallBack dataCallBack
     * @param <T>          返回的数据类型
     * @return true 成功  false 获取新token际重新请求
     */
    @SuppressWarnings("unchecked")
    final <T> boolean checkToken(Object t, RequestVO vo, DataCallBack<T> dataCallBack) {
        // Stays true unless the response is recognised as a token error.
        boolean success = true;
        // For a BaseBean, a false success together with a non-empty, non-zero flag counts as a
        // token error, and the flag itself becomes the token flag. For example, success "false"
        // with flag "2" leads to TOKENFLAG_OTHERPHONE. A non-numeric flag makes Integer.valueOf
        // throw.
        if (t != null && t instanceof BaseBean) {
            BaseBean baseBean = (BaseBean) t;
            if (!Boolean.valueOf(baseBean.getSuccess()) && !Utils.isEmpty(baseBean.flag) && Integer.valueOf(baseBean.flag) != 0) {
                Log.e("NetUtil", "token失效***" + vo.requestUrl);
                success = false;
                // The message is overwritten so whoever holds the bean sees the token error text.
                baseBean.setMessage(initializeCallBack.getContext().getString(R.string.text_msg_tokenerr));
                // onTokenFail runs only when the InitializeCallBack returns false.
                if (!initializeCallBack.onTokenFailCallBack(Integer.valueOf(baseBean.flag), vo, dataCallBack)) {
                    onTokenFail(Integer.valueOf(baseBean.flag), vo, dataCallBack);
                }
            } else if (vo.isUseToken && vo.tokenUtil != null) {
                // A response without a token error ends any wait this request had in the TokenUtil
                // lists.
                vo.tokenUtil.clearRequestVO(vo, dataCallBack);
            }
        } else if (t != null && t instanceof BaseBeanV2) {
            BaseBeanV2 baseBeanV2 = (BaseBeanV2) t;
            // For a BaseBeanV2, the code comes from getSuccess. 601, 602 and 603 are token errors
            // and map to OTHERPHONE, TIMEOUT and CHANGEPASSWORD; any other code passes.
            if (!Utils.isEmpty(baseBeanV2.getSuccess()) && (Integer.valueOf(baseBeanV2.getSuccess()) == 601 || Integer.valueOf(baseBeanV2.getSuccess()) == 602 || Integer.valueOf(baseBeanV2.getSuccess()) == 603)) {
                Log.e("NetUtil", "token失效***" + vo.requestUrl);
                success = false;
                baseBeanV2.setMessage(initializeCallBack.getContext().getString(R.string.text_msg_tokenerr));
                // Code 602 keeps this default.
                int flag = ParamsUtil.TOKENFLAG_TIMEOUT;
                switch (baseBeanV2.getSuccess()) {
                    case "601":
                        flag = ParamsUtil.TOKENFLAG_OTHERPHONE;
                        break;
                    case "602":
                        break;
                    case "603":
                        flag = ParamsUtil.TOKENFLAG_CHANGEPASSWORD;
                        break;
                }
                if (!initializeCallBack.onTokenFailCallBack(flag, vo, dataCallBack)) {
                    onTokenFail(flag, vo, dataCallBack);
                }
            } else if (vo.isUseToken && vo.tokenUtil != null) {
                vo.tokenUtil.clearRequestVO(vo, dataCallBack);
            }
        } else if (vo.isUseToken && vo.tokenUtil != null) {
            // Null or any other response type counts as success.
            vo.tokenUtil.clearRequestVO(vo, dataCallBack);
        }
        return success;
    }

    /**
     * 取消所有请求
     */
    public void cancelAll(String tag) {
        // Passes the caller's tag straight to HttpUtils.cancelAll.
        HttpUtils.cancelAll(tag);
    }

    /**
     * 返回初始化内容
     *
     * @return 初始化内容
     */
    InitializeCallBack getInitializeCallBack() {
        // Package-private accessor that Parser and TokenUtil use to reach the context and token
        // logic.
        return initializeCallBack;
    }

    /**
     * 初始化磁盘缓存和相关信息
     *
     * @param initializeCallBack 初始接口
     */
    public void initDiskLruCache(InitializeCallBack initializeCallBack) {
        // A null callback, or one without a context, is ignored and leaves any earlier one in
        // place; if none was ever stored, requestData keeps failing.
        if (initializeCallBack == null || initializeCallBack.getContext() == null) {
            return;
        }
        this.initializeCallBack = initializeCallBack;
        // Called with the context; the returned value is not kept.
        HttpUtils.getInstance(initializeCallBack.getContext());
    }

    /**
     * Token失效相关逻辑
     *
     * @param flag         TokenFlag
     * @param vo           RequestVO
     * @param dataCallBack dataCallBack
     */
    private void onTokenFail(int flag, final RequestVO vo, final DataCallBack dataCallBack) {
        // Login-conflict and password-change flags show a message and send the user to login.
        // Every other flag, including TIMEOUT, asks for a new token, but only when the request has
        // a TokenUtil.
        switch (flag) {
            case ParamsUtil.TOKENFLAG_OTHERPHONE:
                Utils.showMsg(initializeCallBack.getContext(), initializeCallBack.getContext().getString(R.string.text_msg_otherphone));
                initializeCallBack.jumpLogin();
                break;
            case ParamsUtil.TOKENFLAG_CHANGEPASSWORD:
                Utils.showMsg(initializeCallBack.getContext(), initializeCallBack.getContext().getString(R.string.text_msg_changepassword));
                initializeCallBack.jumpLogin();
                break;
            default:
                if (vo.isUseToken && vo.tokenUtil != null) {
                    // Once a token arrives, afreshRequest replays every queued request; the lists
                    // handed to onCallBack are not used.
                    vo.tokenUtil.getNewToken(vo, dataCallBack, new TokenSuccessCallBack() {
                        @Override
                        public void onCallBack(List<RequestVO> requestVoS, List<DataCallBack> dataCallBacks) {
                            vo.tokenUtil.afreshRequest();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 请求失败
     *
     * @param what 失败类型
     *             -1 错误
     *             0 无网络
     *             -2 其他
     * @param msg  错误信息
     */
    public void onFail(int what, String msg) {
        // NET_FAILED and FAILED show fixed texts and ignore msg. Any other code shows msg, or the
        // generic failure text when msg is empty.
        switch (what) {
            case ParamsUtil.NET_FAILED:
                Utils.showMsg(initializeCallBack.getContext(), initializeCallBack.getContext().getString(R.string.text_msg_netfailed));
                break;
            case ParamsUtil.FAILED:
                Utils.showMsg(initializeCallBack.getContext(), initializeCallBack.getContext().getString(R.string.text_msg_failed));
                break;
            default:
                if (Utils.isEmpty(msg)) {
                    msg = initializeCallBack.getContext().getString(R.string.text_msg_failed);
                }
                Utils.showMsg(initializeCallBack.getContext(), msg);
                break;
        }
    }
}
