package cc.evrotra.online.interfaces;

/**
 * 与服务器请求数据回调相关
 */
public interface RequestCallBack<T> {

    //成功
    void onSuccess(T data);

    //失败
    void onFail(final String message);
}
