/*
 * Static helpers for the live module. They cover an emptiness check delegated to the shared
 * StringUtil, byte-size formatting, dp to px through the application context, short toasts,
 * completing relative image URLs, and current-time strings.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.xiaozhibo.TCApplication;

/**
 * 小直播的字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return cc.evrotra.online.utils.StringUtil.isEmpty(str);
    }

    /**
     * 文件大小（字节）转为可读的单位，如 2.0M
     */
    public static String FormetFileSize(double size) {
        // One decimal place; DecimalFormat rounds half-even by default.
        DecimalFormat format = new DecimalFormat("0.0");
        // Units step by 1024: 1023 gives "1023.0B", 1536 gives "1.5K", 2097152 gives "2.0M".
        if (size < 1024) {
            return format.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024 * 1024)) + "M";
        }
        return format.format(size / (1024 * 1024 * 1024)) + "G";
    }

    public static int dip2px(int dp) {
        // Uses the application context, so it needs no Activity.
        return CommonUtil.dip2px(TCApplication.context, dp);
    }

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 相对的图片地址补上图片服务器
     */
    public static String getCompleteUrl(String url) {
        // Already absolute values are kept, including "https" ones, since they also start with
        // "http"; e.g. "a/b.jpg" becomes SERVER_IMAGEURL followed by "a/b.jpg".
        if (isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        return XzbConstantsOnline.SERVER_IMAGEURL + url;
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        // SimpleDateFormat is not thread-safe, so each call makes its own; Locale.CHINA fixes the
        // digits, and the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm
     */
    public static String getStringDateLong() {
        // Same as getStringDate but without seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
