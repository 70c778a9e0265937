/*
 * Reports a CacheRecord transfer's start, success, pause, failure with error text, and progress as
 * a double to a caller.
 */
package android.evrotra.filetransfer.callback;

import android.evrotra.greendao.CacheRecord;

/**
 * notes 回调接口让使用者可以监控传输的状态
 */
public interface TransferListener {

	void onStart(CacheRecord record);
	
	void onSuccess(CacheRecord record);

	void onProgress(CacheRecord record, double progress);

	void onFailure(CacheRecord record, String error);

	void onPause(CacheRecord record);
	
}
