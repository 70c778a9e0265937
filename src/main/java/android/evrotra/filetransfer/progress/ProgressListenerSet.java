/*
 * Ordered list of progress listeners that forwards each update to every registered listener in the
 * order they were added.
 */
package android.evrotra.filetransfer.progress;

import android.evrotra.greendao.CacheRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度监听器的容器
 *
 */
public class ProgressListenerSet {

    private List<ProgressListener> listeners = new ArrayList<>();

    /**
     * 添加监听器
     *
     * @param listener 监听器
     */
    public void addListener(ProgressListener listener) {
        // Duplicates are found with equals, so a listener added twice is still notified only once
        // per dispatch.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听器
     *
     * @param listener 监听器
     */
    public void removeListener(ProgressListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners run synchronously on the caller's thread, one after another.
     */
    public void dispatchUpdate(CacheRecord cacheRecord, float percent) {
        for (ProgressListener listener : listeners) {
            listener.update(cacheRecord, percent);
        }
    }

    public void clear() {
        listeners.clear();
    }
}
