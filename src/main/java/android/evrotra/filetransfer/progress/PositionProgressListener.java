/*
 * Base progress listener that keeps a list position for subclasses; its update does nothing, so
 * subclasses override it to react to progress.
 */
package android.evrotra.filetransfer.progress;

import android.evrotra.greendao.CacheRecord;

/**
 * 包含有列表位置信息的进度接口类
 *
 */
public class PositionProgressListener implements ProgressListener {

    protected int position;

    public PositionProgressListener(int position) {
        this.position = position;
    }

    @Override
    public void update(CacheRecord cacheRecord, float percent) {

    }
}
