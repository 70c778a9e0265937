/*
 * Small conversion helpers: number parsing with fallback values, a millisecond-to-clock-string
 * formatter, and dp-to-pixel conversion.
 */
package cc.evrotra.online.utils;

import android.content.Context;

public class ParamsUtil {
    public static final int INVALID = -1;

    /**
     * Returns INVALID (-1) for null or non-numeric input, so a real "-1" looks the same as a
     * failed parse.
     */
    public static int getInt(String value) {
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            result = INVALID;
        }
        return result;
    }

    /**
     * Falls back to 0 rather than INVALID, so a failed parse looks like a parsed zero.
     */
    public static long getLong(String value) {
        long result;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Truncates to whole seconds and pads each part to two digits, e.g. 3725999 ms gives 3725 s,
     * hour 1, minute 2, second 5, so "01:02:05"; hours of 100 or more print all their digits.
     */
    public static String millsecondsToStr(int milliseconds) {
        int seconds = milliseconds / 1000;
        int hour = seconds / (60 * 60);
        int minute = (seconds - hour * 60 * 60) / 60;
        int second = (seconds - hour * 60 * 60 - minute * 60);
        String hourStr = hour < 10 ? "0" + hour + ":" : hour + ":";
        String minuteStr = minute < 10 ? "0" + minute + ":" : minute + ":";
        String secondStr = second < 10 ? "0" + second : "" + second;
        return hourStr + minuteStr + secondStr;
    }

    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }

}
