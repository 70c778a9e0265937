/*
 * Opens downloaded files with an app that handles their type, picks an icon and a folder name for
 * a file type, and fetches an upload token from the backend. One eagerly created instance holds no
 * state and is shared through getInstance. openFile with a CacheRecord derives the local download
 * path from the record, then falls through to the path-based openFile. That method shows a toast
 * when the file is missing or no app can open it. getToken reports through TokenCallBack only
 * after the network call returns.
 */
package cc.evrotra.live.file.fileutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.greendao.CacheRecord;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cc.evrotra.live.file.R;
import cc.evrotra.xiaozhibo.bean.BeanToken;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

/**
 * 文件操作：打开本地文件、文件类型图标、上传凭证
 */
public class UtilFileOperation {
    /**
     * Position is the upload type number; entry 3 doubles as the fallback in getFileType.
     */
    private static final String[] FILE_TYPES = {"image", "video", "doc", "other", "audio"};
    private static final UtilFileOperation instance = new UtilFileOperation();

    public static UtilFileOperation getInstance() {
        return instance;
    }

    /**
     * 打开下载好的文件
     */
    public void openAssignFolder(Activity activity, String path, int type) {
        // The type is passed through unchanged; the path-based openFile chooses the app by the
        // file name, not by this type.
        openFile(activity, path, type);
    }

    /**
     * 用系统里能打开该类型的应用打开文件
     */
    public void openFile(Activity activity, String path, Integer type) {
        File file = new File(path);
        // Missing paths and directories both fail this check and only show the not-exist toast.
        if (!file.isFile()) {
            Toast.makeText(activity, R.string.text_file_notexist, Toast.LENGTH_SHORT).show();
            return;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        // Read permission on the Uri is granted to the app that opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the type, a format-error toast is shown instead of the
            // exception propagating.
            Toast.makeText(activity, R.string.file_format_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开下载记录对应的本地文件；文件不在时交给回调
     */
    public void openFile(Activity activity, CacheRecord record, OpenFileCallback callback) {
        // The download path is rebuilt from the etag of the record, the folder type code of its
        // author field and its version, so only a file saved under those same three values is
        // found.
        String path = FileTransferBroadcaster.getDownloadFilePath(record.getEtag(),
                FileTransferBroadcaster.getInstance().getFolderTypeCode(record.getAuthor()), record.getVersion());
        if (new File(path).isFile()) {
            openFile(activity, path, record.getSize());
        } else if (callback != null) {
            callback.onOpenErr(record);
        }
    }

    /**
     * 文件类型的图标
     */
    public int getFileSuffix(String folderTypeName, String fileName) {
        // Only the folder type name decides the icon: image; video and audio; doc; and the help
        // icon for anything else, including null.
        if ("image".equals(folderTypeName)) {
            return android.R.drawable.ic_menu_gallery;
        } else if ("video".equals(folderTypeName) || "audio".equals(folderTypeName)) {
            return android.R.drawable.ic_media_play;
        } else if ("doc".equals(folderTypeName)) {
            return android.R.drawable.ic_menu_agenda;
        }
        return android.R.drawable.ic_menu_help;
    }

    /**
     * 上传类型的目录名：0 图片，1 视频，2 文档，3 其他，4 音频
     */
    public String getFileType(int type) {
        // Out-of-range types map to other: 4 gives audio, but 5 or -1 give other.
        return type >= 0 && type < FILE_TYPES.length ? FILE_TYPES[type] : FILE_TYPES[3];
    }

    /**
     * 按文件MD5向小直播后台要七牛上传凭证
     */
    public void getToken(String md5, final TokenCallBack callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("md5Str", md5);
        // The channel id stored under channelID in shared preferences goes with every token
        // request.
        map.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
        XzbRequestVO vo = new XzbRequestVO(XzbConstantsOnline.TOKEN_QINIU, TCApplication.context, map,
                new XzbMyBaseParser(BeanToken.class), null);
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<BeanToken>() {
            @Override
            public void onSuccess(BeanToken token) {
                // Success needs both the code "0" and a non-null entity; any other reply ends in
                // onFail, as a network failure does. The callback is not null-checked.
                if ("0".equals(token.getSuccess()) && token.getEntity() != null) {
                    callBack.onSuccess(token);
                } else {
                    callBack.onFail();
                }
            }

            @Override
            public void onFail() {
                callBack.onFail();
            }
        });
    }

    public interface OpenFileCallback {
        void onOpenErr(CacheRecord record);
    }

    public interface TokenCallBack {
        void onSuccess(BeanToken token);

        void onFail();
    }
}
