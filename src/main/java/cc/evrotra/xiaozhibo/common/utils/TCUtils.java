/*
 * Small helpers for live pages: circular avatar loading, a width-weighted character count, and a
 * network check that delegates to the HTTP helper.
 */
package cc.evrotra.xiaozhibo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import android.evrotra.imageutil.ImageUtils;

import cc.evrotra.xiaozhibo.xzbnet.XzbHttpUtils;

/**
 * 直播页面的小工具
 */
public class TCUtils {

    /**
     * 显示圆形头像，加载不到时显示默认图
     */
    public static void showPicWithUrl(Activity activity, ImageView view, String url, int defaultRes) {
        ImageUtils.loadCircleImage(activity, url, view, defaultRes);
    }

    /**
     * 字符数：汉字等非ASCII字符算2个
     */
    public static int getCharacterNum(String content) {
        // Chars below 128 count 1 and all others count 2, so "ab中" gives 1+1+2 = 4. A surrogate
        // pair is two chars and counts 4, and null content throws.
        int num = 0;
        for (int i = 0; i < content.length(); i++) {
            num += content.charAt(i) < 128 ? 1 : 2;
        }
        return num;
    }

    public static boolean isNetworkAvailable(Context context) {
        return XzbHttpUtils.hasConnectedNetwork(context);
    }
}
