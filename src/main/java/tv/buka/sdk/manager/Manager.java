/*
 * Generic base that keeps an ordered list of listeners of type L for subclasses to notify.
 */
package tv.buka.sdk.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理器基类
 * <p/>
 * 保存监听者列表，各管理器依次通知
 */
public abstract class Manager<L> {

    protected List<L> mListenerList = new ArrayList<>();

    public void addListener(L listener) {
        // No duplicate check, so adding the same listener twice keeps it twice.
        mListenerList.add(listener);
    }

    public void removeListener(L listener) {
        // ArrayList.remove drops only the first equal entry; an absent listener is ignored.
        mListenerList.remove(listener);
    }
}
