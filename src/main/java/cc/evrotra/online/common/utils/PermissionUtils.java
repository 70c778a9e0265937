/*
 * Static helpers for runtime permissions. One checks that every listed permission is already
 * granted, one checks that every result of a request is a grant, and one reports whether any
 * listed permission wants a rationale.
 */
package cc.evrotra.online.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行权限检查
 */
public class PermissionUtils {

    /**
     * 是否已全部授权
     */
    public static boolean hasSelfPermissions(Context context, String[] permissions) {
        // An empty array never enters the check, so it counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请结果是否全部通过
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty or null result array counts as not granted, unlike an empty list in
        // hasSelfPermissions.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否应该显示权限请求原因
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        // Returns true as soon as one permission needs a rationale; an empty array gives false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
