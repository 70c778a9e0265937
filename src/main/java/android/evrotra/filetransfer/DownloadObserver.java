/*
 * Reconciles stored transfer records with the system DownloadManager whenever the observed
 * download content changes. If the transfer service is not running, onChange does the
 * reconciliation itself in updateDownloadTasks. If it is running, onChange broadcasts the
 * DOWNLOAD_COMPLETE action, and the service's own receiver does the work instead. Each record
 * links to its download through the id kept in lastModified. Its total size and title are copied
 * into description and etag, and a successful or failed download updates the record's height and
 * priority fields before it is saved.
 */
package android.evrotra.filetransfer;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.TransferUtils;
import android.evrotra.greendao.CacheRecord;

import java.util.List;

public class DownloadObserver extends ContentObserver {

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public DownloadObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        // With no context set, the change is dropped; nothing is queued for later.
        if (FileParams.getContext2() != null) {
            if (!TransferUtils.isServiceRunning(FileParams.getContext2(), FileParams.getServiceClassName())) {
                DownloadManager manager = (DownloadManager) FileParams.getContext2().getSystemService(Context.DOWNLOAD_SERVICE);
                updateDownloadTasks(manager);
            } else {
                Intent intent = new Intent();
                // This action must match the filter that FileManageBaseService.onCreate registers,
                // so the running service's DownloadStatusReceiver picks it up and runs
                // queryDownloadStatus.
                intent.setAction(FileParams.getPackageName2() + ".filetransfer.DOWNLOAD_COMPLETE");
                FileParams.getContext2().sendBroadcast(intent);
            }
        }
    }

    /**
     * 更新下载任务
     */
    private void updateDownloadTasks(DownloadManager manager) {
        // Only records with status value 1 for the current landmark id are checked; a null or
        // empty result ends the method at once.
        List<CacheRecord> records = TransferRecordManager.getInstance().queryByStatus(
                1, FileParams.getLandmarkId());
        if (records != null && records.size() != 0) {
            for (CacheRecord record : records) {
                // lastModified holds the DownloadManager id; a record with no id has no download
                // to check and is skipped.
                if (!TransferUtils.isBlank(record.getLastModified())) {
                    Long id = Long.valueOf(record.getLastModified());
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = manager.query(query);
                    // moveToFirst is false when the manager no longer knows the id; the record is
                    // then left untouched.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int columnIndex1 = cursor
                                .getColumnIndex(DownloadManager.COLUMN_REASON);
                        int columnIndex2 = cursor
                                .getColumnIndex(DownloadManager.COLUMN_TITLE);
                        int columnIndex3 = cursor
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        @SuppressWarnings("unused")
                        int columnIndex4 = cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        int status = cursor.getInt(columnIndex);
                        String title = cursor.getString(columnIndex2);
                        int totalSize = cursor.getInt(columnIndex3);
                        // 以防状况不同步
                        if (TransferUtils.isBlank(record.getDescription()) || Long.valueOf(record.getDescription()) < 0) {
                            // The size is written only when the record has none yet and the
                            // manager reports a positive one. For example, a stored "-1" with a
                            // reported 2048 becomes "2048", but it stays "-1" while the manager
                            // still reports 0.
                            if (totalSize > 0) {
                                record.setDescription(String.valueOf(totalSize));
                                TransferRecordManager.getInstance().saveRecord(record);
                            }
                        }
                        // A blank title never overwrites the stored etag; any other differing
                        // title replaces it and is saved at once.
                        if (!record.getEtag().equals(title) && !TransferUtils.isBlank(title)) {
                            record.setEtag(title);
                            TransferRecordManager.getInstance().saveRecord(record);
                        }
                        // Pending, running and paused downloads fall through with only the size
                        // and title sync applied.
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                record.setHeight(4);
                                TransferRecordManager.getInstance().saveRecord(record);
                                break;
                            case DownloadManager.STATUS_FAILED: {
                                // The failed entry is removed from the manager, but lastModified
                                // still holds the old id.
                                manager.remove(id);
                                record.setPriority(4);//失败
                                // A height of 2 is kept as it is; any other height becomes 5.
                                if (record.getHeight() != 2) {
                                    record.setHeight(5);//表示重新开始
                                }
                                TransferRecordManager.getInstance().saveRecord(record);
                            }
                            break;
                        }
                    }
                    // The cursor is closed even when it had no rows.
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
