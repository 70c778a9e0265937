package cc.evrotra.online.interfaces;

/**
 * 云课试听回调，用于刷新直播界面UI
 */
public interface TelecastTrailCallBack {

    //试听倒计时
    void onTrail(int time);
    //试听结束
    void onTrailEnd();
}
