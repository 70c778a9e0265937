/*
 * Forwards each SDK progress value unchanged to the task's listener through onOptions, dropping it
 * when no listener was given.
 */
package android.evrotra.filetransfer.utils;

import com.qiniu.android.storage.UpProgressHandler;

class UploadProgressHandler implements UpProgressHandler {
    final UploadTokenHandler parent;

    UploadProgressHandler(UploadTokenHandler parent) {
        this.parent = parent;
    }

    public void progress(String key, double percent) {
        if (parent.task.listener != null) {
            parent.task.listener.onOptions(percent);
        }

    }
}
