/*
 * Runs one numbered transfer lane that holds an upload queue on the shared Qiniu UploadManager, a
 * download queue on the given DownloadManager, or both. It also holds a TransferScheduler that
 * posts to the main looper and calls back through TransferThreadCallback into startTask. Acting as
 * the request and transfer listener for its queues, it loads matching records from
 * TransferRecordManager, wraps them as TransferTasks and enqueues them. Each lifecycle event
 * writes a state code into the record's height (1 started, 2 paused, 4 succeeded, 5 failed), saves
 * the record, advances the queue and sends a -1 progress update through ProgressManager.
 * restoreTasks reloads pending work for this thread ID.
 */
package android.evrotra.filetransfer.utils;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Looper;
import android.evrotra.filetransfer.callback.TransferListener;
import android.evrotra.filetransfer.callback.TransferRequestListener;
import android.evrotra.filetransfer.progress.ProgressManager;
import android.evrotra.filetransfer.task.DownloadQueue;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.task.TransferScheduler;
import android.evrotra.filetransfer.task.TransferTask;
import android.evrotra.filetransfer.task.UploadQueue;
import android.evrotra.greendao.CacheRecord;

import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件传输线程类
 *
 */
public class FileTransferThread implements TransferRequestListener, TransferListener {

    private TaskType taskType;

    private int threadId;

    private UploadManager uploadManager;
    private UploadQueue uploadQueue;

    private DownloadManager downloadManager;
    private DownloadQueue downloadQueue;

    private TransferScheduler scheduler;

    /**
     * 传输线程类型
     * 上传 下载 都有
     */
    public enum TaskType {
        TYPE_UPLOAD(0), TYPE_DOWNLOAD(1), TYPE_ALL(2);

        public int value;

        TaskType(int value) {
            this.value = value;
        }
    }

    public FileTransferThread(int threadId, DownloadManager downloadManager) {
        // The short constructors build a thread with both queues and default to the default queue
        // type.
        this(TaskType.TYPE_ALL, threadId, FileParams.QueueType.TRANSFERTYPE_DEFAULT, downloadManager);
    }

    public FileTransferThread(int threadId, FileParams.QueueType queueType, DownloadManager downloadManager) {
        this(TaskType.TYPE_ALL, threadId, queueType, downloadManager);
    }

    public FileTransferThread(TaskType type, int threadId, FileParams.QueueType queueType, DownloadManager downloadManager) {
        this.taskType = type;
        this.threadId = threadId;

        // Only the queues for the requested type are built, and the other stays null. For example,
        // TYPE_UPLOAD leaves both downloadQueue and downloadManager null.
        if (type == TaskType.TYPE_ALL || type == TaskType.TYPE_UPLOAD) {
            this.uploadManager = FileTransferManager.getInstance().getUploadManager();
            this.uploadQueue = new UploadQueue(uploadManager, this, queueType);
        }
        if (type == TaskType.TYPE_ALL || type == TaskType.TYPE_DOWNLOAD) {
            this.downloadManager = downloadManager;
            this.downloadQueue = new DownloadQueue(downloadManager, this, queueType);
        }
        // The scheduler receives the queues as they are, including a null one for a single-type
        // thread.
        this.scheduler = new TransferScheduler(uploadQueue, downloadQueue, threadId,
                new Handler(Looper.getMainLooper()), new TransferThreadCallback(this));
    }

    /**
     * 获取默认队列属性值
     * @param status 传输类型
     */
    public FileParams.QueueType getQueueType(int status) {
        // Any status other than 0 selects the download queue, including -1. On a single-type
        // thread, asking for the missing type dereferences a null queue.
        return status == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value ? this.uploadQueue.getQueueType() : this.downloadQueue.getQueueType();
    }

    /**
     * 设置默认队列属性值
     * @param status 传输类型
     * @param queueType 队列类型
     */
    public void setQueueType(int status, FileParams.QueueType queueType) {
        if (status == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            uploadQueue.setQueueType(queueType);
        } else {
            this.downloadQueue.setQueueType(queueType);
        }
    }

    @Override
    public void onTransferRequested(FileParams.TransferType type) {
        // Loads records for the current landmark, this thread and the given type, in the order
        // queryOrdered returns them.
        List<CacheRecord> cacheRecordList = TransferRecordManager.getInstance().queryOrdered(FileParams.getLandmarkId(), 0, type.value, threadId);
        if (cacheRecordList != null && cacheRecordList.size() > 0) {
            for (CacheRecord cacheRecord : cacheRecordList) {
                if (type == FileParams.TransferType.TRANSFERTYPE_UPLOAD) {
                    // Tasks are only enqueued here; nothing starts until startTask or the queue
                    // dispatches them.
                    uploadQueue.enqueue(new TransferTask(cacheRecord, FileTransferThread.this));
                } else if (type == FileParams.TransferType.TRANSFERTYPE_DOWNLOAD) {
                    downloadQueue.enqueue(new TransferTask(cacheRecord, FileTransferThread.this));
                }
            }
        }
    }

    @Override
    public void onStart(CacheRecord cacheRecord) {
        // The -1 percent marks a state change, so listeners can tell it from the real percentages
        // sent by onProgress.
        cacheRecord.setHeight(1);
        cacheRecord.setPath(null);
        TransferRecordManager.getInstance().saveRecord(cacheRecord);
        ProgressManager.getInstance().dispatchUpdate(cacheRecord, -1f);
    }

    @Override
    public void onPause(CacheRecord cacheRecord) {
        cacheRecord.setHeight(2);
        cacheRecord.setPath(null);
        cacheRecord.setFavorite(false);
        TransferRecordManager.getInstance().saveRecord(cacheRecord);
        ProgressManager.getInstance().dispatchUpdate(cacheRecord, -1f);
    }

    @Override
    public void onSuccess(CacheRecord cacheRecord) {
        // The queue is told the task finished before startTask asks it for the next task.
        if (cacheRecord.getStatus() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            uploadQueue.onTaskDone();
        } else if (cacheRecord.getStatus() == FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value) {
            downloadQueue.onTaskDone();
        }
        cacheRecord.setHeight(4);
        // On success the path field holds the completion time string; every other state clears it.
        cacheRecord.setPath(TransferUtils.getCurrentTime());
        TransferRecordManager.getInstance().saveRecord(cacheRecord);
        startTask(cacheRecord.getStatus(), null);
        ProgressManager.getInstance().dispatchUpdate(cacheRecord, -1f);
        // Only finished uploads refresh a folder. The record's checksum is sent as the folder ID,
        // and its record key is the single changed ID.
        if (cacheRecord.getStatus() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            List<Long> list = new ArrayList<>();
            list.add(cacheRecord.getRecordKey());
            FileTransferBroadcaster.getInstance().sendFolderChange(cacheRecord.getChecksum(), list);
        }
    }

    @Override
    public void onProgress(CacheRecord cacheRecord, double percent) {
        ProgressManager.getInstance().dispatchUpdate(cacheRecord, (float) percent);
    }

    @Override
    public void onFailure(CacheRecord cacheRecord, String cause) {
        // A record already paused (2) keeps that code instead of becoming failed (5), so a failure
        // caused by pausing still shows as paused.
        if (cacheRecord.getHeight() != 2) {
            cacheRecord.setHeight(5);
        }
        TransferRecordManager.getInstance().saveRecord(cacheRecord);
        // Unlike onSuccess, the record is saved here before the queue is released.
        if (cacheRecord.getStatus() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            uploadQueue.onTaskDone();
        } else if (cacheRecord.getStatus() == FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value) {
            downloadQueue.onTaskDone();
        }
        startTask(cacheRecord.getStatus(), null);
        ProgressManager.getInstance().dispatchUpdate(cacheRecord, -1f);
    }

    /**
     * 开始某个类型的缓存
     * @param type 传输类型
     * @param cacheRecord 缓存记录，为空时开始下一个
     */
    public void startTask(int type, CacheRecord cacheRecord) {
        // A null record dispatches the next queued task, and a non-null record is dispatched at
        // once. Types other than 0 and 1, or a missing queue, make this a no-op.
        if (type == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value && uploadQueue != null) {
            if (cacheRecord == null) {
                this.uploadQueue.dispatchNext();
            } else {
                this.uploadQueue.dispatch(new TransferTask(cacheRecord, this));
            }
        } else if (type == FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value && downloadQueue != null) {
            if (cacheRecord == null) {
                this.downloadQueue.dispatchNext();
            } else {
                this.downloadQueue.dispatch(new TransferTask(cacheRecord, this));
            }
        }
    }

    /**
     * 删除任务
     * @param type 传输类型
     * @param cacheRecord 缓存记录，为空时处理全部
     * @param folderCode 文件夹编码
     */
    public void removeTask(int type, CacheRecord cacheRecord, int folderCode) {
        // The checks are inequalities, so type -1 recycles both workers: it is neither download
        // nor upload.
        if (type != FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value && uploadQueue != null) {
            uploadQueue.recycleWorker();
        }
        if (type != FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            if (downloadQueue != null) {
                downloadQueue.recycleWorker();
            }
            if (cacheRecord != null) {
                onPause(cacheRecord);
                // lastModified holds the DownloadManager ID as a decimal string; a non-numeric
                // value throws NumberFormatException. This needs a non-null downloadManager, so it
                // applies only to threads that have downloads.
                downloadManager.remove(Long.parseLong(cacheRecord.getLastModified()));
            } else {
                // With no record given, every record of this type in the current landmark and
                // folder is paused and removed from DownloadManager.
                List<CacheRecord> cacheRecordList = TransferRecordManager.getInstance().queryByStatusAndType(type, FileParams.getLandmarkId(), folderCode);
                if (cacheRecordList != null && cacheRecordList.size() > 0) {
                    for (CacheRecord record : cacheRecordList) {
                        onPause(record);
                        downloadManager.remove(Long.parseLong(record.getLastModified()));
                    }
                }
            }
        }
    }

    /**
     * 恢复缓存中断之前的任务
     */
    public void restoreTasks() {
        // 进行中的任务改为暂停状态
        List<CacheRecord> waitingList = TransferRecordManager.getInstance().queryByTypeDefault(FileParams.getLandmarkId(), 1, threadId);
        // This runs before the queues are filled, so the records loaded below already carry the
        // paused code.
        if (waitingList != null && waitingList.size() > 0) {
            for (CacheRecord record : waitingList) {
                record.setHeight(2);
                TransferRecordManager.getInstance().saveRecord(record);
            }
        }
        // 缓存下载项
        if (taskType == TaskType.TYPE_ALL || taskType == TaskType.TYPE_DOWNLOAD) {
            List<CacheRecord> downloadList = TransferRecordManager.getInstance().queryExcludingCancelled(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, FileParams.getLandmarkId(), threadId);
            if (downloadList != null && downloadList.size() > 0) {
                for (CacheRecord cacheRecord : downloadList) {
                    downloadQueue.enqueue(new TransferTask(cacheRecord, this));
                }
                // After all downloads are enqueued, a single dispatchNext starts the queue;
                // uploads follow the same pattern below.
                startTask(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, null);
            }
        }
        // 缓存上传项
        if (taskType == TaskType.TYPE_ALL || taskType == TaskType.TYPE_UPLOAD) {
            List<CacheRecord> uploadList = TransferRecordManager.getInstance().queryExcludingCancelled(FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, FileParams.getLandmarkId(), threadId);
            if (uploadList != null && uploadList.size() > 0) {
                for (CacheRecord cacheRecord : uploadList) {
                    uploadQueue.enqueue(new TransferTask(cacheRecord, this));
                }
                startTask(FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, null);
            }
        }
    }

    /**
     * 获取传输调度器
     */
    public TransferScheduler getScheduler() {
        return scheduler;
    }

    /**
     * 获取下载管理器
     */
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }
}
