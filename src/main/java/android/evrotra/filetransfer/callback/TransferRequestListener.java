/*
 * Queues call this when their pending list is empty, then poll again immediately.
 */
package android.evrotra.filetransfer.callback;

import android.evrotra.filetransfer.utils.FileParams;

/**
 * notes 加入到子队列中，等待调度处理
 */
public interface TransferRequestListener {

	public void onTransferRequested(FileParams.TransferType type);

}
