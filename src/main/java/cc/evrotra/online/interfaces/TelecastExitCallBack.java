package cc.evrotra.online.interfaces;

/**
 * 直播定时关闭回调
 */
public interface TelecastExitCallBack {

    //成功
    void onSuccess();
}
