/*
 * Subclasses supply a raw, untyped List, so callers must cast its elements.
 */
package cc.evrotra.online.interfaces;

import android.support.annotation.NonNull;

import java.util.List;

public abstract class GetDataListCallBack {
    @NonNull
    public abstract List getDataList();//异步中需要的数据和类型
}
