package android.evrotra.filetransfer.utils;

import com.qiniu.android.storage.UpCancellationSignal;

/**
 * Polled by the SDK during an upload. The first poll that sees the flag set reports onFail once.
 */
class UploadCancellationSignal implements UpCancellationSignal {
    final UploadTokenHandler parent;
    private volatile boolean failReported;

    UploadCancellationSignal(UploadTokenHandler parent) {
        this.parent = parent;
    }

    public boolean isCancelled() {
        if (parent.task.uploadExecutor.fileUploader.cancelled && parent.task.listener != null && !failReported) {
            failReported = true;
            parent.task.listener.onFail();
        }

        return parent.task.uploadExecutor.fileUploader.cancelled;
    }
}
