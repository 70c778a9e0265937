/*
 * Subclasses load data for the given page number and return nothing.
 */
package cc.evrotra.online.interfaces;

import android.support.annotation.NonNull;

public abstract class GetDataCallBack {
    @NonNull
    public abstract void getData(int currentPage);//异步中需要的数据和类型
}
