/*
 * Holds everything describing one request: URL, parameters, parser, type, tag, and Volley priority
 * and retry settings. XzbNetUtil reads the type to choose GET or POST. It changes this object in
 * place, appending the query to requestUrl or replacing requestDataMap with the signed map, so
 * reusing an instance carries those changes into the next request.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

/**
 * 请求数据的参数封装
 * @Description:
 */
public class XzbRequestVO {

    public Context context;
    /**
     * Defaults to POST, so a VO made with either constructor goes through post unless setType is
     * called.
     */
    private String type = HTTPPOST;
    public String requestUrl = null; /**< 请求地址*/
    public Map<String, String> requestDataMap; /**< 请求参数*/
    public XzbBaseParser<?> jsonParser; /**< json解析器*/
    public boolean isSaveLocal = false; /**< 是否缓存数据在本地*/
    public boolean isUseLocal = false; /**< 是否使用本地数据*/
    /**
     * Default tag for instances that never set their own; the five-argument constructor overwrites
     * it, even with null.
     */
    public String tag = "GrowingUpOnline";
    private boolean isShowDialog = false; /**< 是否显示加载进度条框*/
    private Request.Priority priority = Request.Priority.NORMAL;
    private int mMaxNumRetries = 0; /**< 请求错误时，重试的最大次数*/
    public static final String HTTPGET = "get";
    public static final String HTTPPOST = "post";
    /**
     * Static, so setting it changes the value for every instance at once.
     */
    public static boolean isToast = false;
    public static final String HTTPUPLOADIMG = "uploadImg";

    /**
     * 获取请求方式
     *
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * 设置请求方式
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }


    public XzbRequestVO() {
    }

    /**
     * 获取是否需要显示加载框
     *
     * @return
     */
    public boolean isShowDialog() {
        return isShowDialog;
    }

    /**
     * 设置是否显示加载框
     *
     * @param isShowDialog -true:显示 false:不显示
     */
    public void setShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    /**
     * 设置请求地址
     *
     * @param requestUrl
     */
    public void setUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Leaves type at its POST default; call setType with HTTPGET to send a GET.
     */
    public XzbRequestVO(String url, Context context, Map<String, String> requestDataMap, XzbBaseParser<?> jsonParser, String tag) {
        this.requestUrl = url;
        this.context = context;
        this.requestDataMap = requestDataMap;
        this.jsonParser = jsonParser;
        this.tag = tag;
    }

    public Request.Priority getPriority() {
        return this.priority;
    }

    public void setPriority(Request.Priority mPriority) {
        this.priority = mPriority;
    }

    /**
     * 设置请求错误时，重试的最大次数
     *
     * @param retries
     */
    public void setMaxNumRetries(int retries) {
        mMaxNumRetries = retries;
    }

    /**
     * 获取请求数据错误时，重试的最大次数
     *
     * @return 重试最大次数
     */
    public int getMaxNumRetries() {
        return mMaxNumRetries;
    }
}
