/*
 * Turns batches of download items or upload file paths into stored CacheRecord transfer tasks and
 * then starts them. Each add call wraps its arguments in a Runnable posted through
 * HandlerExecutor2, so record saving runs on the given Handler's thread. Each Runnable saves one
 * record per item with TransferRecordManager, may broadcast a folder change listing the new ids,
 * and then either passes the first new record to the TransferCallback in the alternate queue type
 * or calls dispatchNext on the matching queue.
 */
package android.evrotra.filetransfer.task;

import android.os.Handler;
import android.evrotra.filetransfer.bean.FileDownloadItem;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileParams.QueueType;
import android.evrotra.filetransfer.utils.FileParams.TransferType;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.filetransfer.utils.TransferUtils;
import android.evrotra.greendao.CacheRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * notes 任务分配调度主类
 */
public class TransferScheduler {

	private final Executor executor;
	/**
	 * Owner number stored in every saved record and used for lookups; the inner ownerId fields are
	 * a separate String.
	 */
	private final int ownerId;
	private UploadQueue uploadQueue;
	private DownloadQueue downloadQueue;
	private TransferCallback callback;

	public TransferScheduler(UploadQueue uploadQueue, DownloadQueue downloadQueue, int ownerId,
   			Handler handler, TransferCallback callback) {
		this.uploadQueue = uploadQueue;
        this.downloadQueue = downloadQueue;
        this.executor = new HandlerExecutor2(this, handler);
        this.ownerId = ownerId;
        this.callback = callback;
	}

	public void addDownloadTasks(List<FileDownloadItem> entities, String userId, String subUrl,
                                 String saveDir, QueueType queueType, boolean force) {
		executor.execute(new DownloadRunnable(entities, userId, subUrl, saveDir, queueType, force));
	}

	private class DownloadRunnable implements Runnable {
		
		private final boolean notifyImmediately;
		private final String savePath;
		private final String ownerId;
		private final String mode;
		private final List<FileDownloadItem> items;
		private QueueType queueType;
		
		/**
		 * Arguments bind by position: addDownloadTasks' userId becomes mode, subUrl becomes
		 * savePath and saveDir becomes this ownerId.
		 */
		private DownloadRunnable(List<FileDownloadItem> items, String mode,
				String savePath, String ownerId, QueueType queueType, boolean force) {
			this.items = items;
			this.savePath = savePath;
			this.ownerId = ownerId;
			this.mode = mode;
			this.queueType = queueType;
			this.notifyImmediately = force;
		}

		@Override
		public void run() {
			List<Long> ids = new ArrayList<>();
			for (FileDownloadItem item : items) {
				int type = FileTransferBroadcaster.getInstance().getFolderTypeCode(item.fileType);
				
				// Items whose record already exists for this url, type, id, md5, owner and path
				// are skipped and add no id.
				boolean has = TransferRecordManager.getInstance().hasRecord(item.fileUrl,
		                type, item.fileId, TransferType.TRANSFERTYPE_DOWNLOAD.value, 
		                FileParams.getLandmarkId(), item.md5Str, TransferScheduler.this.ownerId, savePath);
				
				if (!has){
					long id = TransferRecordManager.getInstance().saveTask(item.fileUrl, type, item.fileName, 0,
                            TransferType.TRANSFERTYPE_DOWNLOAD.value,
                            FileParams.getLandmarkId(), mode, item.fileId, item.md5Str, item.fileSize,
                            TransferUtils.getCurrentTime(), savePath, TransferScheduler.this.ownerId, ownerId);
					ids.add(id);
				}
			}
			// Broadcast when mode is blank or parses to 0, or when forced; a non-blank,
			// non-numeric mode makes Integer.valueOf throw NumberFormatException.
			if (TransferUtils.isBlank(mode) || Integer.valueOf(mode) == 0 || notifyImmediately){
				FileTransferBroadcaster.getInstance().sendFolderChange(savePath, ids);
			}
			// Only the first new record is handed over; with no new ids or no callback the queue
			// dispatches instead.
			if(queueType == QueueType.TRANSFERTYPE_ALTERNATE && ids.size() > 0
					&& TransferScheduler.this.callback != null){
				
				CacheRecord sample = TransferRecordManager.getInstance().findOne(ids.get(0),
						TransferType.TRANSFERTYPE_DOWNLOAD.value, 
						FileParams.getLandmarkId(), TransferScheduler.this.ownerId);
				
				TransferScheduler.this.callback.onTransferCreated(TransferType.TRANSFERTYPE_DOWNLOAD.value,
	            		sample);
			}else{
				downloadQueue.dispatchNext();
			}
		}
	}

	public void addUploadTasks(List<String> paths, int fileType, String mode, String saveDir,
                               String ownerId, QueueType queueType, boolean force) {
		executor.execute(new UploadRunnable(paths, fileType, mode, saveDir, ownerId, queueType, force));
	}

	private class UploadRunnable implements Runnable {

		private QueueType queueType;
		private final boolean forceNotify;
		private final List<String> paths;
		private final String userIdText;
		private final String bucketName;
		private final String fileTypeDir;
		private final int categoryId;
		
		/**
		 * Positional binding: mode becomes userIdText, saveDir becomes bucketName and the String
		 * ownerId becomes fileTypeDir.
		 */
		private UploadRunnable(List<String> paths, int fileType, String uploadTypeText, String bucketName,
                               String fileTypeDir, QueueType queueType, boolean force) {
			this.paths = paths;
			this.categoryId = fileType;
			this.userIdText = uploadTypeText;
			this.bucketName = bucketName;
			this.fileTypeDir = fileTypeDir;
			this.queueType = queueType;
			this.forceNotify = force;
		}

		@Override
		public void run() {
			List<Long> results = new ArrayList<>();
			for(String path : paths){
				File file = new File(path);
				// File.length gives 0 for a missing file, so the record then stores size "0".
				String fileSize = String.valueOf(file.length());
				String fileMd5 =  TransferUtils.getFileMd5(file);
				// Name is the text after the last slash, e.g. "/sd/a/b.jpg" gives pos 5 and
				// "b.jpg"; with no slash pos is -1 and the whole path is used.
				int pos = path.lastIndexOf("/");
				// Unlike downloads, every path gets a new record with no duplicate check.
				long id = TransferRecordManager.getInstance().saveTask(path, categoryId, path.substring(pos+1),
                        0, TransferType.TRANSFERTYPE_UPLOAD.value,
                        FileParams.getLandmarkId(),
                        userIdText, null, fileMd5, fileSize, null, bucketName,
                        TransferScheduler.this.ownerId, fileTypeDir);
				results.add(id);
			}
			// Same broadcast rule as downloads, using userIdText as the mode.
			if(TransferUtils.isBlank(userIdText) || Integer.valueOf(userIdText) == 0 || forceNotify){
				FileTransferBroadcaster.getInstance().sendFolderChange(bucketName, results);
			}
			// The first new upload record goes to the callback; otherwise the upload queue pulls
			// its next task.
			if(queueType == QueueType.TRANSFERTYPE_ALTERNATE && results.size() > 0
					&& TransferScheduler.this.callback != null){
				
				CacheRecord sample = TransferRecordManager.getInstance().findOne(results.get(0),
						TransferType.TRANSFERTYPE_UPLOAD.value, 
						FileParams.getLandmarkId(), TransferScheduler.this.ownerId);

	            TransferScheduler.this.callback.onTransferCreated(TransferType.TRANSFERTYPE_UPLOAD.value, sample);
			}else{
				uploadQueue.dispatchNext();
			}
		}
	}

	/**
	 * 用于向任务队列通知任务创建
	 */
	public interface TransferCallback{

		/**
		 * Receives the transfer type value and the first record saved in an alternate-mode batch.
		 */
		public void onTransferCreated(int transferType, CacheRecord record);
		
	}
}
