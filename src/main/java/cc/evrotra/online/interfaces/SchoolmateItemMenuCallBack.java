package cc.evrotra.online.interfaces;

/**
 * 【同学中心】的适配器
 */
public abstract class SchoolmateItemMenuCallBack {

    /**- 回调数据
     * @param click_item 点击位置 */
    public abstract void onCallBack(int click_item);
}
