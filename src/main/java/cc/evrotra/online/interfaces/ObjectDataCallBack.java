package cc.evrotra.online.interfaces;

/**
 * 传参为对象的能调用
 */
public abstract class ObjectDataCallBack<T> {

    // ======================== 数据回调接口 ==================================
    /**- 回调数据接口 */
    public abstract void onCallBack(T object);
}
