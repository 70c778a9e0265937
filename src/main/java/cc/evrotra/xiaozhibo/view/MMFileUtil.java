/*
 * Static helpers that connect the app's download beans and cache records to the file-transfer
 * library. They convert a bean into a FileDownloadItem, compute a progress percentage, and format
 * a size string. They also warn when the transfer service is not running, and open a cached file,
 * resetting and saving its record if opening fails.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Activity;
import android.evrotra.filetransfer.bean.FileDownloadItem;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.utils.FileConfig;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.greendao.CacheRecord;

import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.DownloadFileBean;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class MMFileUtil {
    // 转换资源数据
    public static FileDownloadItem transformFileData(DownloadFileBean.FlieBean fileBean) {
        FileDownloadItem item = new FileDownloadItem();
        item.fileId = fileBean.getFileId();
        item.fileName = fileBean.getFileName();
        item.fileSize = fileBean.getFileSize();
        item.fileType = fileBean.getFileType();
        item.fileUrl = fileBean.getFileUrl();
        item.md5Str = fileBean.getMd5Str();

        return item;
    }

    /**
     * A currSize of -1 or a null total gives 0. Otherwise the result is truncated by the int cast.
     * For example, 512 of "2048" gives 51200 / 2048 = 25. A non-numeric total makes Float.valueOf
     * throw.
     */
    public static int getPercent(float currSize, String totalSize) {
        int percent = 0;
        if (currSize != -1 && totalSize != null)
            percent = (int) (currSize * 100 / Float.valueOf(totalSize));
        return percent;
    }

    /**
     * 将文件大小 转换为可读的 单位
     */
    public static String getFileSize(String sizeStr) {
        // A non-numeric string throws NumberFormatException. A negative size is clamped to 0
        // before formatting.
        float fSize = Float.valueOf(sizeStr);
        if (fSize < 0) fSize = 0;
        return StringUtil.FormetFileSize(fSize);
    }

    public static void initFileManage(Activity activity) {
        // The config flag is written on every call before the check. The message appears only when
        // the service is not running and resolveTransferMode returns 2.
        FileConfig.getInstance().putBoolean("fileServiceOfNoWIFI", true);
        if (!FileTransferBroadcaster.isServiceRunning(activity) && 2 == FileTransferBroadcaster.resolveTransferMode(activity)) {
            ShowUtils.showMsg(activity, activity.getString(R.string.text_nonet_filetransfer));
        }
    }

    public static void openFile(Activity activity, CacheRecord record, final UtilFileOperation.OpenFileCallback callback) {
        // Records whose status equals the upload value are opened by title and size. All other
        // records go through the record-based open, which takes an error callback.
        if (record.getStatus() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            UtilFileOperation.getInstance().openFile(activity, record.getTitle(), record.getSize());
        } else {
            UtilFileOperation.getInstance().openFile(activity, record, new UtilFileOperation.OpenFileCallback() {
                @Override
                public void onOpenErr(final CacheRecord record) {
                    // On an open error, the record's height is set to 0 and saved through
                    // TransferRecordManager before the caller's callback, if any, is notified.
                    record.setHeight(0);
                    TransferRecordManager.getInstance().saveRecord(record);
                    if (callback != null)
                        callback.onOpenErr(record);
                }
            });
        }

    }
}
