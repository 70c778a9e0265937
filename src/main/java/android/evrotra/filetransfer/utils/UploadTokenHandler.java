package android.evrotra.filetransfer.utils;

import android.evrotra.filetransfer.bean.FileToken;

import com.qiniu.android.storage.UploadOptions;

import android.evrotra.filetransfer.callback.TokenListener;

/**
 * Handles the token reply for one UploadTask and either reuses an existing URL or starts the
 * upload.
 */
class UploadTokenHandler implements TokenListener {
    final FileUploader.UploadExecutor.UploadTask task;

    UploadTokenHandler(FileUploader.UploadExecutor.UploadTask task) {
        this.task = task;
    }

    @Override
    public void onTokenReceived(FileToken token) {
        // isSame "1" with a non-blank fileUrl means the server already holds this file, so no
        // upload is made.
        if ("1".equals(token.isSame) && !TransferUtils.isBlank(token.fileUrl)) {
            this.task.listener.onSuccess(token.fileUrl);
        } else {
            String keyName = FileParams.getQiniuKey(FileTransferBroadcaster.getInstance().getFolderTypeName(0));
            // The key takes the suffix from the last dot in the file name, e.g. a path ending in
            // photo.jpg gives keyName + ".jpg".
            int extensionStart = this.task.path.lastIndexOf(".");
            // A path without an extension gets a key without a suffix
            String key = keyName + (extensionStart > this.task.path.lastIndexOf('/') ? this.task.path.substring(extensionStart) : "");
            UploadCompletionHandler upCompletionHandler = new UploadCompletionHandler(this, token);
            UploadProgressHandler upProgressHandler = new UploadProgressHandler(this);
            // Progress and cancellation for this upload are routed back through this handler's
            // task.
            UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler,
                    new UploadCancellationSignal(this));
            this.task.uploadExecutor.manager.put(this.task.path, key, token.uptoken, upCompletionHandler, uploadOptions);
        }
    }

    @Override
    public void onError() {
        if (this.task.listener != null) {
            this.task.listener.onFail();
        }

    }
}
