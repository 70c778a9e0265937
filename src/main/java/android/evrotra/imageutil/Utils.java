/*
 * Static helpers for image loading: a blank-text test, turning relative image addresses into full
 * ones using the AppImage prefix, picking a disk cache folder, and deleting a folder tree.
 */
package android.evrotra.imageutil;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片加载工具
 */
public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 相对地址前加上路径前缀
     */
    public static String getCompleteUrl(String url) {
        if (isEmpty(url) || url.contains("://")) {
            return url;
        }
        return AppImage.getInstance().getUrlPrefix() + url;
    }

    /**
     * 缓存目录：外部存储可用时用外部缓存目录，否则用内部缓存目录
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // Also falls back when external storage is mounted but getExternalCacheDir still returns
        // null.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * 删除文件夹下的文件，deleteThisPath为true时连同文件夹一起删除
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                // Each child is deleted together with its own folder, so the tree is emptied
                // depth-first before the parent's own delete.
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // With deleteThisPath false, a folder is only emptied; a plain file at the path is always
        // deleted.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }
}
