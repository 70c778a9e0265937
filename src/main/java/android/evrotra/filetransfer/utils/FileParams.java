/*
 * Static accessors that read global settings from the TransferConfig held by the
 * FileTransferManager singleton, plus queue and transfer type enums whose int values are compared
 * with record fields. Every accessor dereferences that config, so FileTransferManager.setConfig
 * must run before any of them is used.
 */
package android.evrotra.filetransfer.utils;

import android.content.Context;
import android.evrotra.filetransfer.R;
import android.evrotra.filetransfer.callback.TransferRequester;

/**
 * 文件上传下载框架的全局信息类
 */
public class FileParams {
    /**
     * 获取应用上下文
     */
    public static Context getContext2() {
        return FileTransferManager.getInstance().getConfig().getContext();
    }
    /**
     * 获取应用包名
     */
    public static String getPackageName2() {
        return FileTransferManager.getInstance().getConfig().getContext().getPackageName();
    }

    /**
     * 获取当前 landmark ID
     */
    public static String getLandmarkId() {
        return FileTransferManager.getInstance().getConfig().getlandmarkId();
    }

    /**
     * 获取当前 landmark 名称，为空时使用 ID
     */
    public static String getLandmarkName() {
        String name = FileTransferManager.getInstance().getConfig().getlandmarkName();
        // Falls back to the landmark ID when the configured name is blank.
        return TransferUtils.isBlank(name) ? getLandmarkId() : name;
    }

    /**
     * 获取使用的Service的名称
     */
    public static String getServiceClassName() {
        return FileTransferManager.getInstance().getConfig().getServiceClasssName();
    }

    /**
     * 获取进行请求的接口方法体
     */
    public static TransferRequester getRequestUtil2() {
        return FileTransferManager.getInstance().getConfig().getRequestUtil();
    }

    /**
     * 获取七牛的key
     * @param fileName 文件名
     */
    public static String getQiniuKey(String fileName) {
        return FileTransferManager.getInstance().getConfig().getQINIUKey(fileName);
    }

    /**
     * 获取存储路径，以 "/" 结尾
     * @param type 文件类型
     * @param folderCode 文件夹编码
     */
    public static String getFilePath(Integer type, int folderCode) {
        String path = FileTransferManager.getInstance().getConfig().getFileDirpath(type, folderCode);
        // A blank configured directory becomes "", so the result is then just the resource prefix.
        path = TransferUtils.isBlank(path) ? "" : path;

        // The string resource is always prepended. With dir "img" the result is that prefix plus
        // "img", and the next line adds a trailing "/" only if it is missing.
        path = getContext2().getString(R.string.text_filepath_start) + path;
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * 传输队列的队列类型信息
     * 默认队列 备选队列
     */
    public enum QueueType {
        /**
         * These values travel in broadcast extras and queue settings as 1 and 2.
         */
        TRANSFERTYPE_DEFAULT(1), TRANSFERTYPE_ALTERNATE(2);

        public int value;

        QueueType(int value) {
            this.value = value;
        }
    }

    /**
     * 传输类型信息
     * 不定 上传 下载
     */
    public enum TransferType {
        /**
         * Upload 0 and download 1 are compared with CacheRecord.getStatus in FileTransferThread;
         * -1 matches neither.
         */
        TRANSFERTYPE_UPLOAD(0), TRANSFERTYPE_DOWNLOAD(1), TRANSFERTYPE_OTHER(-1);

        public int value;

        TransferType(int value) {
            this.value = value;
        }
    }


}
