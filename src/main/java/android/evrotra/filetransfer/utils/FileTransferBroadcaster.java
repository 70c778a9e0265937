/*
 * Singleton that starts uploads, downloads and folder refreshes by sending broadcasts whose action
 * is the app package name plus a fixed suffix. It also maps folder type names to codes and back,
 * builds storage paths under the current landmark name, and decides whether the transfer service
 * may start now based on network state and a stored no-WiFi preference. The receiver of these
 * broadcasts and the service class are named only through FileParams.
 */
package android.evrotra.filetransfer.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.evrotra.filetransfer.bean.FileDownloadItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传下载、文件夹变更广播类
 *
 */
public class FileTransferBroadcaster {
    private FileTransferBroadcaster() {

    }

    private static FileTransferBroadcaster instance;

    public static FileTransferBroadcaster getInstance() {
        if (instance == null) {
            instance = new FileTransferBroadcaster();
        }
        return instance;
    }

    /**
     * 上传
     * @param fileType 文件类型
     * @param paths 文件路径
     * @param folderType 文件夹类型
     * @param folderId 父文件夹ID
     * @param fileQueue 线程ID
     * @param filecode 附加数据
     * @param sentOffTime 队列类型
     * @param isFromInitial 是否通知数据变更
     */
    public void sendUploadBroadcast(int fileType, ArrayList<String> paths, String folderType,
                                    String folderId, int fileQueue, String filecode,
                                    int sentOffTime, boolean isFromInitial) {
        Intent intent = new Intent();
        // Prefixing the package name keeps the action unique to this app, e.g.
        // "com.x.filetransfer.FILEUPLOAD".
        intent.setAction(FileParams.getPackageName2() + ".filetransfer.FILEUPLOAD");
        intent.putExtra("filetype", fileType);
        intent.putExtra("folderType", folderType);
        intent.putExtra("parentId", folderId);
        // The extraData extra is omitted when filecode is blank, so receivers must handle its
        // absence.
        if (!TransferUtils.isBlank(filecode)) {
            intent.putExtra("extraData", filecode);
        }
        intent.putExtra("threadId", fileQueue);
        // The sentOffTime argument is sent as the queue type.
        intent.putExtra("queueType", sentOffTime);
        intent.putExtra("notificationDataChange", isFromInitial);
        intent.putStringArrayListExtra("paths", paths);
        FileParams.getContext2().sendBroadcast(intent);
    }

    /**
     * 下载
     * @param fileList 下载项列表
     * @param folderType 文件夹类型
     * @param folderId 父文件夹ID
     * @param fileQueue 线程ID
     * @param isPriority 是否优先
     * @param filecode 附加数据
     * @param transType 队列类型
     * @param isFromInitial 是否通知数据变更
     */
    public void sendDownloadBroadcast(List<FileDownloadItem> fileList, String folderType,
                                      String folderId, int fileQueue, boolean isPriority,
                                      String filecode, int transType,
                                      boolean isFromInitial) {
        Intent intent = new Intent();
        intent.setAction(FileParams.getPackageName2() + ".filetransfer.FILEDOWNLOAD");
        // The list goes out as a Serializable extra, so both the list implementation and
        // FileDownloadItem must be serializable.
        intent.putExtra("fileList", (Serializable) fileList);
        intent.putExtra("folderType", folderType);
        intent.putExtra("parentId", folderId);
        if (!TransferUtils.isBlank(filecode)) {
            intent.putExtra("extraData", filecode);
        }
        intent.putExtra("queueType", transType);
        intent.putExtra("threadId", fileQueue);
        intent.putExtra("isPriority", isPriority);
        intent.putExtra("notificationDataChange", isFromInitial);
        FileParams.getContext2().sendBroadcast(intent);
    }

    /**
     * 文件夹变更
     * @param folderId 文件夹ID
     * @param ids 变更的记录ID
     */
    public void sendFolderChange(String folderId, List<Long> ids) {
        Intent intent = new Intent();
        intent.setAction(FileParams.getPackageName2() + ".filetransfer.FOLDERCHANGE");
        intent.putExtra("parentId", folderId);
        // The ids extra is left out when the list is null.
        if (ids != null) {
            intent.putExtra("ids", (Serializable) ids);
        }
        FileParams.getContext2().sendBroadcast(intent);
    }

    /**
     * 根据文件类型获取文件夹编码
     * @param type 文件夹类型
     * @return 文件夹编码
     */
    public int getFolderTypeCode(String type) {
        // Maps image to 0, video to 1, doc to 2 and audio to 3, and any other name to 4. A null
        // type throws NullPointerException in the string switch.
        int code;
        switch (type) {
            case "image":
                code = 0;
                break;
            case "video":
                code = 1;
                break;
            case "audio":
                code = 3;
                break;
            case "doc":
                code = 2;
                break;
            default:
                code = 4;
        }
        return code;
    }

    /**
     * 根据文件夹编码获取文件夹类型
     * @param code 文件夹编码
     * @return 文件夹类型
     */
    public String getFolderTypeName(int code) {
        // Inverse of getFolderTypeCode. Code 4 and every unknown code give "other", so "other"
        // maps back to 4.
        String type;
        switch (code) {
            case 0:
                type = "image";
                break;
            case 1:
                type = "video";
                break;
            case 3:
                type = "audio";
                break;
            case 2:
                type = "doc";
                break;
            case 4:
            default:
                type = "other";
        }
        return type;
    }

    /**
     * 获取文件的下载路径
     * @param name 文件名
     * @param code 文件类型
     * @param cacheType 文件夹编码
     */
    public static String getDownloadFilePath(String name, int code, int cacheType) {
        // External storage root plus the relative type directory, the landmark name and the file
        // name. For example, root /sdcard, relative dir "P/img/" and landmark "L" give /sdcard +
        // "P/img/L/" + name.
        return Environment.getExternalStorageDirectory() +
                FileParams.getFilePath(code,cacheType) + FileParams.getLandmarkName() + "/" + name;
    }

    /**
     * 获取文件夹下载路径
     */
    public static String getDirectoryPath(int code, int cacheType) {
        // Unlike the two neighbouring methods, this path has no external storage prefix.
        return FileParams.getFilePath(code,cacheType) + FileParams.getLandmarkName() + "/";
    }

    /**
     * 获取文件夹父路径
     */
    public static String getRootDirectory() {
        // This directory also holds the Qiniu resumable-upload records created in
        // FileTransferManager.initUploadManager.
        return Environment.getExternalStorageDirectory() +
                FileParams.getFilePath(-1, -1) + FileParams.getLandmarkName() + "/";
    }

    /**
     * 传输服务是否运行
     */
    public static boolean isServiceRunning(Context context) {
        return TransferUtils.isServiceRunning(context, FileParams.getServiceClassName());
    }

    /**
     * 启动传输服务
     *
     * @return int 0：已启动服务 1：有网络但非WiFi且不允许非WiFi传输 2：无网络
     */
    public static int resolveTransferMode(Context context) {
        // Returns 0 after starting the service when transfer is allowed. Otherwise it returns 1 if
        // a network exists (so it is non-WiFi and not permitted) and 2 if there is none.
        int i;
        if (FileTransferBroadcaster.canTransferNow()) {
            startTransferService(context);
            i = 0;
        } else {
            i = TransferUtils.isNetworkConnected() ? 1 : 2;
        }
        return i;
    }

    /**
     * @return 是否允许传输（有网络，且为WiFi或允许非WiFi传输）
     */
    public static boolean canTransferNow() {
        // Transfer is allowed on WiFi, or on any network when the "fileServiceOfNoWIFI" preference
        // is true; the preference defaults to false.
        return TransferUtils.isNetworkConnected() && (TransferUtils.isWifiConnected() || FileConfig.getInstance().getBoolean("fileServiceOfNoWIFI", false));
    }

    /**
     * 启动传输服务
     *
     * @param context 上下文
     */
    private static void startTransferService(Context context) {
        Intent i = null;
        try {
            // The service class is loaded by its configured name. If it cannot be found, the stack
            // trace is printed and no service is started.
            i = new Intent(context, Class.forName(FileParams.getServiceClassName()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (i != null) {
            context.startService(i);
        }
    }

}
