/*
 * Result callback where only onSuccess is required; onFail does nothing unless overridden.
 */
package cc.evrotra.xiaozhibo.xzbnet;

/**
 * @ClassName: XzbDataCallBack
 * @Description: 定义获取数据的回调借口(加载数据成功的情况)
 */
public abstract class XzbDataCallBack<T> {
    public void onFail() {
    }

    public abstract void onSuccess(T result);
}
