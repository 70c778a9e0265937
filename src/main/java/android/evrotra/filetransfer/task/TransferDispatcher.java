/*
 * Executes transfer tasks on a Handler's thread: dispatch posts a TaskRunnable that sends
 * upload-status records to handleUpload and other non-null records to handleDownload. Uploads
 * validate and hash the local file, then continue in UploadTokenHandler; downloads go to the
 * system DownloadManager. pause and resume set two volatile flags: UploadCancellationChecker polls
 * cancelled, and stopped is checked before each enqueue. Outcomes reach the task's listener or,
 * without one, TransferRecordManager.
 */
package android.evrotra.filetransfer.task;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Handler;
import android.evrotra.filetransfer.callback.TransferListener;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.filetransfer.utils.TransferUtils;
import android.evrotra.greendao.CacheRecord;

import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * 从队列中获得任务,并执行,并返回相应的回调信息
 */
class TransferDispatcher  {
	final UploadManager uploadManager;
	private final DownloadManager downloadManager;
	private final Executor executor;
	volatile boolean cancelled = false;
	private volatile boolean stopped = false;


	TransferDispatcher(UploadManager uploadManager, DownloadManager downloadManager,Handler handler) {
		this.uploadManager = uploadManager;
		this.downloadManager = downloadManager;
		this.executor = new HandlerExecutor(TransferDispatcher.this, handler);
	}

	void dispatch(TransferTask task) {
		executor.execute(new TaskRunnable(task));
	}

	private class TaskRunnable implements Runnable {
		private final TransferTask task;

		TaskRunnable(TransferTask task) {
			this.task = task;
		}

		public void run() {
			// A null record is dropped without notice; any record whose status is not the upload
			// value is treated as a download.
			if (task.record != null
					&& task.record.getStatus() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
				handleUpload(task);
			} else if (task.record != null) {
				handleDownload(task);
			}
		}
	}

	/**
	 * 上传的任务的处理逻辑
	 */
	private void handleUpload(final TransferTask task) {
		// 先获取qiniu的token
		final CacheRecord record = task.record;
		final String bookId = record.getAuthor();
		final TransferListener listener = task.listener;
		// The upload handlers set Height 3 once the object is stored and its URL saved, so here
		// only the server notification is repeated, using the stored URL.
		if (record.getHeight() == 3) {
			// 直接通知服务器上传成功
			if (!TransferUtils.isBlank(bookId)
					&& Integer.valueOf(bookId) != 0) {
				FileParams.getRequestUtil2().uploadFilePath(
						record.getUrl(),
						record,
						new TaskStatusCallback(TransferDispatcher.this,
								listener, record));
			} else {
				if (listener != null) {
					listener.onSuccess(record);
				} else {
					record.setHeight(4);
					record.setPath(TransferUtils.getCurrentTime());
					TransferRecordManager.getInstance().saveRecord(record);
				}
			}
		} else if (record.getHeight() == 0
				|| record.getHeight() == 1
				|| record.getHeight() == 2
				|| record.getHeight() == 5) {
			final String etag_key = record.getTitle();
			File file = new File(etag_key);
			// Title holds the local path; a missing path or a directory fails with Priority 1.
			if (!file.exists() || !file.isFile()) {

				// 文件不存在直接认为上传失败
				record.setPriority(1);
				if (listener != null) {
					listener.onFailure(record, null);
				} else {
					TransferRecordManager.getInstance().saveRecord(record);
				}
				return;
			}
			if (!file.canRead()) {
				// 不可读,直接认为上传失败
				record.setPriority(2);
				if (listener != null) {
					listener.onFailure(record, null);
				} else {
					TransferRecordManager.getInstance().saveRecord(record);
				}
				return;
			}
			// This MD5 is later compared with the record's Category to decide whether the stored
			// object key can be reused.
			final String etag_value = TransferUtils.getFileMd5(file);
			final File finalFile = file;
			// Processing continues asynchronously in UploadTokenHandler: onTokenReceived starts
			// the put, and onError pauses the record.
			FileParams.getRequestUtil2().getQINIUToken(task.record.getCategory(), 
					new UploadTokenHandler(TransferDispatcher.this, task.record, 
							task.listener, etag_value, finalFile, etag_key));
		}
	}

	/**
	 * 暂停操作
	 */

	public void pause() {
		// cancelled stops running uploads through UploadCancellationChecker, and stopped blocks
		// new download enqueues; downloads already handed to DownloadManager are not touched.
		cancelled = true;
		stopped = true;
	}

	/**
	 * 继续的操作
	 */
	public void resume() {
		// Clears both flags but redispatches nothing, so paused tasks run again only when
		// dispatched again.
		cancelled = false;
		stopped = false;
	}

	/**
	 * 下载操作
	 * 
	 * @param task
	 */
	private void handleDownload(final TransferTask task) {
		final CacheRecord record = task.record;
		TransferListener listener = task.listener;
		// Author is parsed as the numeric id for the directory and Title is the download URL; if
		// either is blank, the task fails with Priority 3.
		final String id = record.getAuthor();
		final String get_url = record.getTitle();
		if (!TransferUtils.isBlank(get_url)
				&& !TransferUtils.isBlank(id)) {
			// 设置下载的文件的全路径
			int version = record.getVersion().intValue();
			String path = FileTransferBroadcaster.getDirectoryPath(
					Integer.valueOf(id).intValue(), version);

			File file2 = new File(path);
			if (!file2.exists() || file2.isFile()) {
				file2.mkdirs();
			}
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(get_url));
			request.setAllowedOverRoaming(false);
			// 不显示通知栏
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			// 不在下载列表中显示
			request.setVisibleInDownloadsUi(false);
			// 设置路径
			request.setDestinationInExternalPublicDir(path, record.getEtag());
			// 停止之后这里就不会执行了
			if (!stopped) {
				// While stopped, nothing is enqueued and the listener is not told; the task is
				// simply dropped.
				long id2 = downloadManager.enqueue(request);
				// The DownloadManager id is kept in LastModified, the same field uploads use for
				// the object key.
				record.setLastModified(String.valueOf(id2));
				if (listener != null) {
					listener.onStart(record);
				}
			}
		} else {
			record.setPriority(3);
			if (listener != null) {
				listener.onFailure(record, null);
			} else {
				TransferRecordManager.getInstance().saveRecord(record);
			}
		}
	}
}
