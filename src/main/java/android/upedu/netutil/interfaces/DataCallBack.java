/*
 * Typed result callback; onSuccess is required, onFail does nothing by default.
 */
package android.upedu.netutil.interfaces;

public abstract class DataCallBack<T> {
    public abstract void onSuccess(T data);
    public void onFail(){}
}
