package cc.evrotra.online.interfaces;

/**
 * 云课翻译图片切换回调
 */
public interface TelecastRtSdkCallBack {

    //成功
    void onRtSdkSuccess();
}
