package android.evrotra.filetransfer.progress;

import android.evrotra.greendao.CacheRecord;

/**
 * 进度监听的接口类
 *
 */
public interface ProgressListener {

	/**
	 * 刷新进度
	 *
	 * @param cacheRecord 缓存记录
	 * @param percent 进度百分比
	 */
	void update(CacheRecord cacheRecord, float percent);

}
