/*
 * Receives the parsed result with its parsed bean, or a possibly null error.
 */
package android.upedu.netutil.interfaces;

public interface RequestCallBack<T> {
    void onSuccess(T t, Object result);

    void onFail(String error);
}
