package cc.evrotra.online.interfaces;

/**
 * 收藏成功回调
 */
public interface CollectSuccessCallBack {

    // 收藏成功
    void onCollectSuccess();
    // 收藏失败
    void onFail();
}
