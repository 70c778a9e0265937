/*
 * Pairs a CacheRecord with its TransferListener so both travel together through a queue's enqueue
 * and dispatch.
 */
package android.evrotra.filetransfer.task;

import android.evrotra.filetransfer.callback.TransferListener;
import android.evrotra.greendao.CacheRecord;

/**
 * notes TransferTask用于将传輸任務和任務狀態回調接口封裝到一起，方便傳遞給任務隊列
 */
public class TransferTask {

	public CacheRecord record;
	public TransferListener listener;//传输过程的监听接口
	
	public TransferTask(CacheRecord record, TransferListener listener){
		this.record = record;
		this.listener = listener;
	}
	
}
