/*
 * Base for the bound service that runs file uploads and downloads. It keeps one FileTransferThread
 * per thread id and creates each one lazily, with thread 0 created up front to restore saved
 * tasks. App-internal broadcasts are turned into scheduler calls for uploads, downloads, deletes
 * and retries. A DOWNLOAD_COMPLETE broadcast, such as the one DownloadObserver sends, triggers
 * queryDownloadStatus, which matches stored records against the DownloadManager and reports
 * progress, success or failure to the owning thread. Subclasses supply only the binder.
 */
package android.evrotra.filetransfer;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.evrotra.filetransfer.bean.FileDownloadItem;
import android.evrotra.filetransfer.progress.ProgressManager;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.filetransfer.utils.FileTransferThread;
import android.evrotra.filetransfer.utils.TransferUtils;
import android.evrotra.greendao.CacheRecord;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public abstract class FileManageBaseService extends Service {
    /**
     * Keyed by thread id. Every entry point creates a missing thread on demand, so a thread id
     * given in an intent or a record always has a handler.
     */
    private SparseArray<FileTransferThread> threadArray;
    private FileMsgReceiver msgReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Thread 0 is created here because restoreTasks is called on it below.
        threadArray = new SparseArray<>();
        threadArray.append(0, new FileTransferThread(
                0, (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)));
        // The result is discarded; the call only makes sure the singleton exists.
        ProgressManager.getInstance();
        msgReceiver = new FileMsgReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(FileParams.getPackageName2() + ".filetransfer.FILEUPLOAD");
        intentFilter2.addAction(FileParams.getPackageName2() + ".filetransfer.FILEALTERNATEDOWNLOAD");
        intentFilter2.addAction(FileParams.getPackageName2() + ".filetransfer.FILEDOWNLOAD");
        intentFilter2.addAction(FileParams.getPackageName2() + ".filetransfer.FILEDEL");
        intentFilter2.addAction(FileParams.getPackageName2() + ".filetransfer.DOWNLOADAGAIN");
        // The command receiver is registered before saved tasks are restored; the completion
        // receiver is registered after.
        registerAppReceiver(msgReceiver, intentFilter2);
        threadArray.get(0).restoreTasks();
        IntentFilter intentFilter = new IntentFilter(FileParams.getPackageName2() + ".filetransfer.DOWNLOAD_COMPLETE");
        // receiver is set by its field initializer during construction, so it is already non-null
        // when onCreate runs.
        registerAppReceiver(receiver, intentFilter);
    }

    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        // From API 33 the flag form is used. RECEIVER_NOT_EXPORTED means only broadcasts from this
        // app, like DownloadObserver's, reach these receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered before the threads are stopped, so no new commands or
        // status checks arrive during shutdown.
        unregisterReceiver(msgReceiver);
        unregisterReceiver(receiver);
        ProgressManager.getInstance().clearListeners(-1);
        // A negative thread id makes stopTransfer walk every thread.
        stopTransfer(-1, FileParams.TransferType.TRANSFERTYPE_OTHER.value);
        super.onDestroy();
    }

    /**
     * @see #startTransfer(int, int, CacheRecord)
     */
    public void startTransfer(int threadId, int transferType) {
        // Same as the three-argument form with no specific record.
        startTransfer(threadId, transferType, null);
    }

    /**
     * 开启任务
     */
    public void startTransfer(int threadId, int transferType, CacheRecord record) {
        // When canTransferNow is false, nothing starts and no thread is created.
        if (FileTransferBroadcaster.canTransferNow()) {
            if (threadArray.get(threadId) == null) {
                threadArray.append(threadId, new FileTransferThread(
                        threadId, (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)));
            }
            threadArray.get(threadId).startTask(transferType, record);
        }
    }

    /**
     * @see #stopTransfer(int, int, CacheRecord)
     */
    public void stopTransfer(int threadId, int transferType) {
        stopTransfer(threadId, transferType, null);
    }

    /**
     * 停止任务
     */
    public void stopTransfer(int threadId, int transferType, CacheRecord record) {
        // For a negative id, the given transferType and record are ignored. Every thread gets
        // removeTask with type OTHER, a null record and the negative id. For example,
        // stopTransfer(-1, DOWNLOAD) with threads 0 and 3 calls removeTask(OTHER, null, -1) on
        // both.
        if (threadId < 0) {
            int size = threadArray.size();
            for (int i = 0; i < size; i++) {
                FileTransferThread thread = threadArray.valueAt(i);
                if (thread != null) {
                    thread.removeTask(FileParams.TransferType.TRANSFERTYPE_OTHER.value, null, threadId);
                }
            }
        } else {
            // A missing thread is created even just to stop it, so removeTask always has a target.
            if (threadArray.get(threadId) == null) {
                threadArray.append(threadId, new FileTransferThread(
                        threadId, (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)));
            }
            threadArray.get(threadId).removeTask(transferType, record, threadId);
        }
    }

    /**
     * Handles the five command actions registered in onCreate. As an inner class it shares
     * threadArray with the service.
     */
    public class FileMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ((FileParams.getPackageName2() + ".filetransfer.FILEUPLOAD").equals(intent.getAction())) {
                    // Extras missing from the intent default to filetype 4, folderType "0" (also
                    // used when the value is blank), thread 0 and the default queue.
                    int fileType = intent.getIntExtra("filetype", 4);
                    List<String> paths = intent.getStringArrayListExtra("paths");
                    String folderType = intent.getStringExtra("folderType");
                    if (TransferUtils.isBlank(folderType)) {
                        folderType = "0";
                    }
                    String parentId = intent.getStringExtra("parentId");
                    String extraData = intent.getStringExtra("extraData");
                    boolean notificationDataChange = intent.getBooleanExtra("notificationDataChange", false);
                    int threadId = intent.getIntExtra("threadId", 0);
                    int queueType = intent.getIntExtra("queueType",
                            FileParams.QueueType.TRANSFERTYPE_DEFAULT.value);
                    FileParams.QueueType type;
                    // Any queueType other than the alternate value maps to the default queue.
                    if (queueType == FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value) {
                        type = FileParams.QueueType.TRANSFERTYPE_ALTERNATE;
                    } else {
                        type = FileParams.QueueType.TRANSFERTYPE_DEFAULT;
                    }
                    // With no paths, nothing is queued and no thread is created.
                    if (paths != null && paths.size() > 0) {
                        // On an existing thread, the upload queue type is switched to the
                        // requested one, so the latest request sets that thread's type.
                        if (threadArray.get(threadId) == null) {
                            threadArray.append(threadId, new FileTransferThread(threadId, type,
                                    (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)));
                        } else if (threadArray.get(threadId).getQueueType(
                                FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) != type) {
                            threadArray.get(threadId).setQueueType(
                                    FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, type);
                        }
                        threadArray.get(threadId).getScheduler().addUploadTasks(paths, fileType, folderType,
                                parentId, extraData, type, notificationDataChange);
                    }
                } else if ((FileParams.getPackageName2() + ".filetransfer.FILEDOWNLOAD").equals(intent.getAction())) {
                    // The fileList extra must be a serializable List of FileDownloadItem; the cast
                    // is unchecked.
                    @SuppressWarnings("unchecked")
                    List<FileDownloadItem> list = (List<FileDownloadItem>) intent.getSerializableExtra("fileList");
                    if (list != null && list.size() > 0) {
                        String folderType = intent.getStringExtra("folderType");
                        String parentId = intent.getStringExtra("parentId");
                        String extraData = intent.getStringExtra("extraData");
                        int threadId = intent.getIntExtra("threadId", 0);
                        boolean isPriority = intent.getBooleanExtra("isPriority", false);
                        boolean notificationDataChange = intent.getBooleanExtra("notificationDataChange", false);
                        int queueType = intent.getIntExtra("queueType",
                                FileParams.QueueType.TRANSFERTYPE_DEFAULT.value);
                        FileParams.QueueType type;
                        if (queueType == FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value) {
                            type = FileParams.QueueType.TRANSFERTYPE_ALTERNATE;
                        } else {
                            type = FileParams.QueueType.TRANSFERTYPE_DEFAULT;
                        }
                        // A priority request first stops the thread's current downloads, then
                        // queues the new list.
                        if (isPriority) {
                            stopTransfer(threadId, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
                        }
                        if (threadArray.get(threadId) == null) {
                            threadArray.append(threadId, new FileTransferThread(threadId, type,
                                    (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)));
                        } else if (threadArray.get(threadId).getQueueType(
                                FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value) != type) {
                            threadArray.get(threadId).setQueueType(
                                    FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, type);
                        }
                        threadArray.get(threadId).getScheduler().addDownloadTasks(list, folderType,
                                parentId, extraData, type, notificationDataChange);
                    }
                } else if ((FileParams.getPackageName2() + ".filetransfer.FILEALTERNATEDOWNLOAD").equals(intent.getAction())) {
                    // The same fileList key carries a single item here. It is wrapped into a
                    // one-element list so the same addDownloadTasks call can be used.
                    FileDownloadItem item = (FileDownloadItem) intent.getSerializableExtra("fileList");
                    if (item != null) {
                        String folderType = intent.getStringExtra("folderType");
                        List<FileDownloadItem> list = new ArrayList<>();
                        list.add(item);
                        int threadId = intent.getIntExtra("threadId", 0);
                        String extraData = intent.getStringExtra("extraData");
                        int taskType = intent.getIntExtra("taskType", FileTransferThread.TaskType.TYPE_ALL.value);
                        // An unknown taskType maps to TYPE_ALL. The task type is passed only when
                        // a new thread is built, so an existing thread keeps its own.
                        FileTransferThread.TaskType type = taskType == FileTransferThread.TaskType.TYPE_UPLOAD
                                .value ? FileTransferThread.TaskType.TYPE_UPLOAD :
                                taskType == FileTransferThread.TaskType.TYPE_DOWNLOAD.value ?
                                        FileTransferThread.TaskType.TYPE_DOWNLOAD :
                                        FileTransferThread.TaskType.TYPE_ALL;
                        int queueType = intent.getIntExtra("queueType",
                                FileParams.QueueType.TRANSFERTYPE_DEFAULT.value);
                        FileParams.QueueType queueType1;
                        if (queueType == FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value) {
                            queueType1 = FileParams.QueueType.TRANSFERTYPE_ALTERNATE;
                        } else {
                            queueType1 = FileParams.QueueType.TRANSFERTYPE_DEFAULT;
                        }
                        if (threadArray.get(threadId) == null) {
                            threadArray.append(threadId, new FileTransferThread(type, threadId, queueType1,
                                    (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)));
                        } else if (threadArray.get(threadId).getQueueType(
                                FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value) != queueType1) {
                            threadArray.get(threadId).setQueueType(
                                    FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, queueType1);
                        }
                        // Alternate downloads always queue with no parent id and without
                        // notificationDataChange.
                        threadArray.get(threadId).getScheduler().addDownloadTasks(list, folderType,
                                null, extraData, queueType1, false);
                    }
                } else if ((FileParams.getPackageName2() + ".filetransfer.DOWNLOADAGAIN").equals(intent.getAction())) {
                    int transferType = intent.getIntExtra("transferType",
                            FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
                    int threadId = intent.getIntExtra("threadId", 0);
                    // A retry only calls startTransfer, so it is subject to the same
                    // canTransferNow check.
                    startTransfer(threadId, transferType);
                } else if ((FileParams.getPackageName2() + ".filetransfer.FILEDEL").equals(intent.getAction())) {
                    int threadId = intent.getIntExtra("threadId", 0);
                    // Delete order: stop the thread, remove the DownloadManager entries, delete
                    // the records, stop again, then restart downloads for what remains.
                    stopTransfer(threadId, FileParams.TransferType.TRANSFERTYPE_OTHER.value);
                    List<String> keyList = intent.getStringArrayListExtra("keyList");
                    List<String> idList = intent.getStringArrayListExtra("idList");
                    for (String key : keyList) {
                        // Blank keys and -1 are skipped. For example, keys ["12", "-1", ""] remove
                        // only download 12.
                        if (!TransferUtils.isBlank(key) && Long.valueOf(key) != -1L) {
                            if (threadArray.get(threadId) == null) {
                                threadArray.append(threadId, new FileTransferThread(threadId,
                                        (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)));
                            }
                            threadArray.get(threadId).getDownloadManager().remove(Long.valueOf(key));
                        }
                    }
                    for (String id : idList) {
                        // Each id names a record in TransferRecordManager; these deletes are
                        // separate from the DownloadManager removals above.
                        TransferRecordManager.getInstance().deleteRecord(Long.valueOf(id));
                    }
                    stopTransfer(threadId, FileParams.TransferType.TRANSFERTYPE_OTHER.value);
                    startTransfer(threadId, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
                }
            }
        }
    }

    /**
     * Returned by onBind for every intent.
     */
    protected abstract Binder getServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return getServiceBinder();
    }

    // 广播接收器
    private final BroadcastReceiver receiver = new DownloadStatusReceiver(this);

    /**
     * 查询下载管理器中的下载状态
     */
    final void queryDownloadStatus() {
        List<CacheRecord> records = TransferRecordManager.getInstance().queryByStatus(
                1, FileParams.getLandmarkId());
        if (records != null && records.size() != 0) {
            for (CacheRecord record : records) {
                if (!TransferUtils.isBlank(record.getLastModified())) {
                    Long id = Long.valueOf(record.getLastModified());
                    // The record's version field holds its thread id; a missing thread is created
                    // so the record's callbacks have a target.
                    int threadId = Integer.valueOf(record.getVersion());
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    if (threadArray.get(threadId) == null) {
                        threadArray.append(threadId, new FileTransferThread(threadId,
                                (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)));
                    }
                    // The query runs through the owning thread's DownloadManager, with the
                    // record's lastModified as the download id.
                    Cursor cursor = threadArray.get(threadId).getDownloadManager().query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int columnIndex1 = cursor
                                .getColumnIndex(DownloadManager.COLUMN_REASON);
                        int columnIndex2 = cursor
                                .getColumnIndex(DownloadManager.COLUMN_TITLE);
                        int columnIndex3 = cursor
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int columnIndex4 = cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        int status = cursor.getInt(columnIndex);
                        String title = cursor.getString(columnIndex2);
                        int totalSize = cursor.getInt(columnIndex3);
                        int downloadedSo = cursor.getInt(columnIndex4);
                        // 以防状况不同步
                        if (TransferUtils.isBlank(record.getDescription())
                                || Double.valueOf(record.getDescription()).longValue() < 0L) {
                            // The stored size is parsed as a Double and truncated, so both "2048"
                            // and "2048.0" read as 2048. Blank or negative values are replaced
                            // only by a positive reported size.
                            if (totalSize > 0) {
                                record.setDescription(String.valueOf(totalSize));
                                TransferRecordManager.getInstance().saveRecord(record);
                            }
                        }
                        if (!record.getEtag().equals(title) && !TransferUtils.isBlank(title)) {
                            record.setEtag(title);
                            TransferRecordManager.getInstance().saveRecord(record);
                        }
                        // 更新进度
                        threadArray.get(threadId).onProgress(record, downloadedSo);
                        // Progress is reported for every record the manager still knows, before
                        // its status is handled, so a finished download gets one last progress
                        // call before onSuccess.
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                threadArray.get(threadId).onSuccess(record);
                                break;
                            case DownloadManager.STATUS_FAILED: {
                                // The entry is removed from the manager and priority is set to 4
                                // before onFailure runs, so the callback sees the updated record;
                                // the error argument is null.
                                threadArray.get(threadId).getDownloadManager().remove(id);
                                record.setPriority(4);//失败
                                threadArray.get(threadId).onFailure(record, null);
                            }
                            break;
                        }
                    }
                    // The cursor is closed whether or not it had a row.
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    continue;
                }
            }
        }
    }
}
