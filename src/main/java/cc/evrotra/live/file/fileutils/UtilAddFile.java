/*
 * Lets the user pick an image or any file through the system picker and queues the picked file for
 * upload. chooseFile starts the picker through the Callback, and the host forwards the result to
 * onActivityResult. That method turns the returned Uri into a file path and sends an upload
 * broadcast carrying the folder and extra data the Callback reports. setCallback must be called
 * before chooseFile or onActivityResult.
 */
package cc.evrotra.live.file.fileutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.net.Uri;
import android.provider.MediaStore;
import android.upedu.netutil.net.TokenUtil;
import android.widget.Toast;

import java.util.ArrayList;

import cc.evrotra.live.file.R;

/**
 * 选择图片（0，请求码233）或文档（2，请求码234），选中后加入文件传输的上传队列
 */
public class UtilAddFile {
    private final Activity activity;
    private final Dialog loadingDialog;
    private Callback callback;

    public UtilAddFile(Activity activity, Dialog loadingDialog, String tag, TokenUtil tokenUtil) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Type 0 asks for images with request code 233; every other type allows any file type with
     * request code 234.
     */
    public void chooseFile(int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(type == 0 ? "image/*" : "*/*");
        callback.startActivityForResult(intent, type == 0 ? 233 : 234);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, int threadId, String userId) {
        // Cancelled picks and results without a Uri are ignored silently.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = getPath(data.getData());
        // A Uri that resolves to no path shows the not-exist toast and queues nothing.
        if (path == null) {
            Toast.makeText(activity, R.string.text_file_notexist, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        // Request code 233 uploads as type 0 and any other code as type 2; one path is queued per
        // pick.
        FileTransferBroadcaster.getInstance().sendUploadBroadcast(requestCode == 233 ? 0 : 2, paths,
                callback.getCurrentFolderType(), callback.getCurrentFolderId(), threadId, callback.getCurrentExtraData(),
                FileParams.QueueType.TRANSFERTYPE_DEFAULT.value, true);
        loadingDialog.dismiss();
    }

    /**
     * A file Uri gives its path directly. Other Uris are looked up through the DATA column of the
     * content resolver, which yields null when there is no cursor or no row. The cursor is closed
     * in finally even if reading throws.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public interface Callback {
        Activity getActivity();

        String getCurrentFolderId();

        String getCurrentFolderType();

        String getCurrentExtraData();

        String getCurrentFileType();

        void startActivityForResult(Intent intent, int requestCode);
    }
}
