/*
 * Async HTTP outcome callbacks; tag tells callers which request finished.
 */
package tv.buka.sdk.listener;

/**
 * 网络请求监听接口
 */
public interface NetWorkListener {

    void requestDidSuccess(String response, int tag);

    void requestDidFailed(int tag);

}
