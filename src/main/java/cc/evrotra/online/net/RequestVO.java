/*
 * Request description for NetUtil. The parser constructor sets up a JSON request with a response
 * parser, the file constructor a request that uploads a list of files, and both keep the caller's
 * Context.
 */
package cc.evrotra.online.net;

import android.content.Context;
import android.upedu.netutil.net.NetUtil.RequestType;

import java.util.List;
import java.util.Map;

/**
 * 请求数据的参数封装：请求方式为 "get"、"post"（默认）或 "uploadImg"（上传文件，返回服务器给出的文本）
 */
public class RequestVO extends android.upedu.netutil.net.RequestVO {
    public static final String HTTPGET = "get";
    public static final String HTTPPOST = "post";
    public static final String HTTPUPLOADIMG = "uploadImg";

    public Context context;

    public RequestVO(String url, Context context, Map<String, String> requestDataMap, MyBaseParser<?> jsonParser, String tag) {
        super(url, requestDataMap, jsonParser, tag, null);
        this.context = context;
    }

    public RequestVO(String url, Context context, Map<String, String> requestDataMap, List<String> files, String tag) {
        super(url, requestDataMap, files, tag);
        this.context = context;
    }

    public void setType(String type) {
        // Any string other than "get" or "uploadImg", including null or a typo, selects POST;
        // setType("GET") also gives POST, because the match is case-sensitive.
        setRequestType(HTTPGET.equals(type) ? RequestType.HTTPGET
                : HTTPUPLOADIMG.equals(type) ? RequestType.HTTPUPLOADIMG : RequestType.HTTPPOST);
    }
}
