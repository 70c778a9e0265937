/*
 * Executor that posts each command to its Handler, so commands run later, in posting order, on
 * that handler's thread; the other two fields are only stored.
 */
package android.evrotra.filetransfer.utils;

import android.os.Handler;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {
    final FileUploader.UploadExecutor uploader;
    final FileUploader owner;
    final Handler handler;

    MainThreadExecutor(FileUploader.UploadExecutor uploader, FileUploader owner, Handler handler) {
        this.uploader = uploader;
        this.owner = owner;
        this.handler = handler;
    }

    public void execute(Runnable command) {
        this.handler.post(command);
    }
}
