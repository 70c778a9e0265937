package cc.evrotra.online.interfaces;

/**
 * 【多条件搜索】的适配器
 */
public abstract class ConditionSearchIncomeCallBack {

    /**- 回调数据
     * @param id
     * @param startClick_distribson 点击开始的父类对应的具体位置
     * @param endClick_child 点击结束的子类对应的具体位置 */
    public abstract void onCallBack(String id, int startClick_distribson, int endClick_child);
}
