/*
 * Starts file uploads and reports their outcome to an UploadListener. upload checks for a network,
 * then UploadExecutor posts an UploadTask to a main-looper Handler. The task validates the file,
 * hashes it with MD5 and requests an upload token. UploadTokenHandler then either reports the
 * token's file URL or starts the SDK upload. Later callbacks reach the UploadManager, the listener
 * and the shared cancelled flag through the task's uploadExecutor and fileUploader fields.
 * FileTransferManager must be ready before the first getInstance, because the constructor reads
 * its upload manager.
 */
package android.evrotra.filetransfer.utils;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.concurrent.Executor;

public class FileUploader {
    private static FileUploader instance;
    private final UploadExecutor uploader;
    /**
     * Volatile so a write from any thread is visible to the cancellation signal's polls.
     */
    volatile boolean cancelled = false;

    private FileUploader() {
        UploadManager manager = FileTransferManager.getInstance().getUploadManager();
        // The Handler is bound to the main looper, so every UploadTask, including the MD5 pass
        // over the file, runs on the main thread.
        uploader = new UploadExecutor(manager, new Handler(Looper.getMainLooper()));
    }

    public static FileUploader getInstance() {
        if (instance == null) {
            instance = new FileUploader();
        }

        return instance;
    }

    public void upload(String path, UploadListener listener) {
        // With no connected network the call returns without invoking the listener at all.
        if (TransferUtils.isNetworkConnected()) {
            uploader.upload(path, listener);
        }

    }

    public class UploadExecutor {
        private final Executor executor;
        final UploadManager manager;
        // Owning uploader, read by the upload callbacks to check for cancellation
        final FileUploader fileUploader = FileUploader.this;

        public UploadExecutor(UploadManager manager, Handler handler) {
            this.manager = manager;
            this.executor = new MainThreadExecutor(this, FileUploader.this, handler);
        }

        public void upload(String path, UploadListener listener) {
            this.executor.execute(new UploadTask(path, listener));
        }

        class UploadTask implements Runnable {
            final String path;
            final UploadListener listener;
            // Owning executor, used by the upload callbacks to reach the upload manager
            final UploadExecutor uploadExecutor = UploadExecutor.this;

            public UploadTask(String path, UploadListener listener) {
                this.path = path;
                this.listener = listener;
            }

            public void run() {
                File file = new File(path);
                if (!file.exists() || !file.isFile()) {
                    if (listener != null) {
                        listener.onFail();
                    }
                } else {
                    String md5;
                    if (!file.canRead()) {
                        if (listener != null) {
                            listener.onFail();
                        }
                    } else {
                        md5 = TransferUtils.getFileMd5(file);
                        FileParams.getRequestUtil2().getQINIUToken(md5, new UploadTokenHandler(this));
                    }
                }
            }
        }
    }

    public interface UploadListener {
        void onSuccess(String url);

        void onOptions(double progress);

        void onFail();
    }
}
