/*
 * Singleton with shared helpers for live rooms.
 */
package cc.evrotra.xiaozhibo.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * 直播间公用方法
 */
public class XzbLiveCommonUtil {
    private static final XzbLiveCommonUtil instance = new XzbLiveCommonUtil();

    public static XzbLiveCommonUtil getInstance() {
        return instance;
    }

    /**
     * 文件读写权限：已有时返回true，否则以请求码200申请
     */
    public boolean checkPermission(Activity activity) {
        // Read and write storage permissions are checked in turn. If either one is missing, both
        // are requested together with request code 200 and false is returned at once, so the
        // outcome arrives in the activity's permission callback. True means both are already
        // granted.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 200);
                return false;
            }
        }
        return true;
    }
}
