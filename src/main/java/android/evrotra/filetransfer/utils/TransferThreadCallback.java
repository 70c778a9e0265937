/*
 * Adapter that lets TransferScheduler report a newly created transfer back to its
 * FileTransferThread, which immediately dispatches that record on the queue that matches its
 * status.
 */
package android.evrotra.filetransfer.utils;

import android.evrotra.filetransfer.task.TransferScheduler;
import android.evrotra.greendao.CacheRecord;

/**
 * 传输回调
 *
 */
class TransferThreadCallback implements TransferScheduler.TransferCallback {

    final FileTransferThread transferThread;

    TransferThreadCallback(FileTransferThread transferThread) {
        this.transferThread = transferThread;
    }

    @Override
    public void onTransferCreated(int status, CacheRecord cacheRecord) {
        transferThread.startTask(status, cacheRecord);
    }
}
