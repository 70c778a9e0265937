/*
 * Mutable holder for one request. Callers set the URL, parameters, parser, flags and TokenUtil,
 * and NetUtil writes requestDataMap, requestUrl and cacheUrl into it while dispatching. TokenUtil
 * also queues these objects by contains, and with no equals override shown here that means
 * identity, so a replay reuses the same instance.
 */
package android.upedu.netutil.net;

import android.upedu.netutil.base.BaseParser;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求相关内容
 */
public class RequestVO {
    //请求类型
    private NetUtil.RequestType requestType = NetUtil.RequestType.HTTPPOST;
    //原始Url
    public String primitiveUrl = null;
    //最终请求url
    public String requestUrl = null;
    //缓存url
    public String cacheUrl = null;
    //原始数据
    public Map<String, String> primitiveDataMap;
    //最终请求数据
    public Map<String, String> requestDataMap;
    //Json解析器
    public BaseParser<?> jsonParser;

    //是否保存硬数据
    public boolean isSaveLocal = true;
    //请求失败时是否使用缓存
    public boolean isUseLocal = true;
    //请求是否使用token
    public boolean isUseToken = true;

    //请求标识
    private String tag = "NetUtil";

    //请求优先级
    private Request.Priority priority = Request.Priority.NORMAL;
    //请求次数
    private int mMaxNumRetries = 0;

    //上传文件地址
    private List<String> fileUploads = new ArrayList<>();

    //显示错误信息
    public boolean showErrToast = true;

    //token逻辑
    public TokenUtil tokenUtil;

    /**
     * Defaults: POST, cache saving and use on, token use on, error toasts on, tag "NetUtil", no
     * retries, empty upload list.
     */
    public RequestVO() {
    }

    /**
     * Leaves fileUploads empty. The token flags stay true, so a null tokenUtil still gets token
     * parameters and token checks but skips queueing and renewal.
     */
    public RequestVO(String primitiveUrl,
                     Map<String, String> primitiveDataMap,
                     BaseParser<?> jsonParser,
                     String tag, TokenUtil tokenUtil) {
        this.primitiveUrl = primitiveUrl;
        this.primitiveDataMap = primitiveDataMap;
        this.jsonParser = jsonParser;
        this.tag = tag;
        this.tokenUtil = tokenUtil;
    }

    /**
     * Upload form with no parser and no TokenUtil; requestType stays POST until
     * setRequestType(HTTPUPLOADIMG) is called.
     */
    public RequestVO(String primitiveUrl,
                     Map<String, String> primitiveDataMap,
                     List<String> fileUploads, String tag) {
        this.primitiveUrl = primitiveUrl;
        this.primitiveDataMap = primitiveDataMap;
        this.fileUploads = fileUploads;
        this.tag = tag;
    }

    public NetUtil.RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(NetUtil.RequestType type) {
        this.requestType = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Request.Priority getPriority() {
        return priority;
    }

    public void setPriority(Request.Priority mPriority) {
        this.priority = mPriority;
    }

    public void setMaxNumRetries(int mMaxNumRetries) {
        this.mMaxNumRetries = mMaxNumRetries;
    }

    public int getMaxNumRetries() {
        return mMaxNumRetries;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this request.
     */
    public List<String> getFileUploads() {
        return fileUploads;
    }
}
