package cc.evrotra.online.interfaces;

import android.support.annotation.NonNull;

/**
 * -[AsyncTask]==>[DataCallBack<T>] 二次封装
 * -[AbsBaseAdapter]==>[DataCallBack<T>] 二次封装
 * <p/>
 * 只需要显示数据设备(比如Adapter)引用此类
 */
public abstract class DataCallBack<T> {

    //成功
    @NonNull
    public abstract void onSuccess(T data);

    //失败
    public void onFail() {
    }
}
