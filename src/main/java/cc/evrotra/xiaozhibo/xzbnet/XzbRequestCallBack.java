/*
 * Receives the outcome of one request: the parsed result, or error text.
 */
package cc.evrotra.xiaozhibo.xzbnet;

/**
 * @Description: 网路连接请求回调接口
 */
public interface XzbRequestCallBack<T> {

    /**< 请求成功返回的数据*/
    public void onSuccess(T ret);

    public void onFail(String errMsg);
}
