package cc.evrotra.online.interfaces;

/**
 * 删除回调接口
 */
public interface DelBaseBackCall {

    /**删除item回调
     * @param position 删除的位置*/
    void delBackCall(int position);
}
