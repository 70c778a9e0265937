package android.evrotra.filetransfer.utils;

import com.qiniu.android.storage.UpCancellationSignal;

/**
 * Polled by the SDK during an upload. Every poll that sees the flag set reports onFail again.
 */
class UploadCancellationSignal implements UpCancellationSignal {
    final UploadTokenHandler parent;

    UploadCancellationSignal(UploadTokenHandler parent) {
        this.parent = parent;
    }

    public boolean isCancelled() {
        if (parent.task.uploadExecutor.fileUploader.cancelled && parent.task.listener != null) {
            parent.task.listener.onFail();
        }

        return parent.task.uploadExecutor.fileUploader.cancelled;
    }
}
