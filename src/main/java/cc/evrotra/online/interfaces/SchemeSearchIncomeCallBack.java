package cc.evrotra.online.interfaces;

/**
 * 【方案搜索】的适配器
 */
public abstract class SchemeSearchIncomeCallBack {

    /**- 回调数据
     * @param id
     * @param click_item 点击位置 */
    public abstract void onCallBack(String id, int click_item);
}
