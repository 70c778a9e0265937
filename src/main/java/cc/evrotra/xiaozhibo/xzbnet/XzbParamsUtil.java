/*
 * Small parsing, time-formatting and dp conversion helpers with no shared state.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;

/**
 * 对于一些整理的方法
 */

public class XzbParamsUtil {
    public static final int INVALID = -1;

    /**
     * Returns INVALID (-1) for text that is not a valid int, including null and out-of-range
     * numbers. An input of "-1" gives the same result.
     */
    public static int getInt(String string) {
        int result = INVALID;

        try {
            result = Integer.parseInt(string);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    /**
     * Falls back to 0, not INVALID, so "0" and a failed parse look the same.
     */
    public static long getLong(String string) {
        long result = 0;

        try {
            result = Long.parseLong(string);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    /**
     * 帮助类，传入毫秒数，得到时:分:秒格式的
     * 字符串具体时间，例如 00:02:15
     */
    public static String millsecondsToStr(int time) {
        //时长 :
        int seconds_total = (int) (time / 1000);
        /**
         * 计算小时数
         */
        int hours = (int) (seconds_total / 3600);
        // Example: 135000 ms is 135 s, which is 0 hours, 2 minutes and 15 s, giving "00:02:15". A
        // part is zero-padded only below 10, so 100 hours or more prints three digits.
        int seconds_remind = (int) (seconds_total - hours * 3600);
        int minutes = seconds_remind / 60;
        seconds_remind = seconds_total - hours * 3600 - minutes * 60;
        String  th;
        if (hours < 10) {
            th = "0" + hours + ":";
        } else {
            th = hours + ":";
        }
        if (minutes < 10) {
            th += "0" + minutes + ":";
        } else {
            th += minutes + ":";
        }
        if(seconds_remind < 10){
            th += "0" + seconds_remind;
        }else {
            th += seconds_remind;
        }
        return th;
    }

    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel; 3 dp at
        // density 1.5 gives 5 px.
        int pxValue = (int) (dp * scale + 0.5f);
        return pxValue;
    }
}
