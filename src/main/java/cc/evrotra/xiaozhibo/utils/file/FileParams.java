/*
 * Gathers shared file constants: broadcast action strings for download, upload and folder-change
 * notices, the integer upload-type codes (ImageUploadUtil passes TYPE_UPLOAD_IMG to getFileType),
 * and the app's root storage folder.
 */
package cc.evrotra.xiaozhibo.utils.file;

import android.os.Environment;

public class FileParams {
    /** 下载文件 完成后通知 */
    public static final String ACTION_FILEDOWNLOAD = "cc.evrotra.cbs.FILEDOWNLOAD";
    /** 上传文件成功 完成后通知 */
    public static final String ACTION_FILEUPLOAD = "cc.evrotra.cbs.FILEUPLOAD";
    /** 文件目录删除了通知 完成后通知 */
    public static final String ACTION_FOLDERCHANGE = "cc.evrotra.cbs.FOLDERCHANGE";
    public static final int TYPE_UPLOAD_IMG=0;
    public static final int TYPE_UPLOAD_VIDEO=1;
    public static final int TYPE_UPLOAD_DOC=2;
    public static final int TYPE_UPLOAD_OTHER=3;
    public static final int TYPE_UPLOAD_AUDIO=4;

    /*
     * 项目根目录
     */
    public static final String FILEDIRPATH_NAME = "/CloudBusinessFile/";
    /**
     * Evaluated once when the class loads: the external storage root plus FILEDIRPATH_NAME, so a
     * root of /storage/emulated/0 gives /storage/emulated/0/CloudBusinessFile/.
     */
    public static final String FILEDIRPATH = Environment.getExternalStorageDirectory()
            + FILEDIRPATH_NAME;

}
