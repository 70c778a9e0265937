/*
 * Static helpers for text shown to the user: blank checks, clock and date text from the current
 * time, parsing date text to epoch milliseconds, device brand and model, and Chinese numerals. The
 * time helpers build a new SimpleDateFormat on each call, so they use the device's default time
 * zone and locale at that moment and share no formatter between callers.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtil {
    //时间格式 yyyy-MM-dd HH:mm:ss
    public static final SimpleDateFormat nDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //时间格式 yyyy-MM-dd
    public static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final String[] CAPITAL_NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static boolean isEmpty(String str) {
        // Text made only of whitespace counts as empty, because trim drops leading and trailing
        // spaces before the length check; null is empty too.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static String getScreenWidthSize(Context context) {
        return String.valueOf(ScreenUtil.getInstance(context).getScreenWidth());
    }

    /**
     * 秒数转为 HH:mm:ss，例如 3725 为 "01:02:05"
     */
    public static String getHourTOSec(int seconds) {
        // Hours are not wrapped at 24: 90000 seconds gives 25 hours, 0 minutes and 0 seconds, so
        // "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    /**
     * 现在的时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 现在的时间，精确到分钟，格式 yyyy-MM-dd HH:mm
     */
    public static String getStringDateLong() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * 今天的日期，格式 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * yyyy-MM-dd HH:mm:ss 的时间转为毫秒；解析不了返回 0
     */
    public static long stringToMillis(String date) {
        return getLongDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 按 pattern 解析时间，返回毫秒；解析不了返回 0
     */
    public static long getLongDate(String date, String pattern) {
        try {
            // The parsed Date is read as milliseconds since the epoch, so the same text gives
            // different values on devices in different time zones.
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 数字转为中文数字（0 到 99），例如 3 为 "三"，12 为 "十二"，20 为 "二十"
     */
    public static String numberLower2Capital(int number) {
        // A single digit comes straight from the table. Two digits become the tens, then "十", then
        // the ones; a tens digit of 1 is dropped and a ones digit of 0 is left empty, so 10 gives
        // "十" and 35 gives "三十五".
        if (number < 10) {
            return CAPITAL_NUMBERS[number];
        }
        String tens = number / 10 == 1 ? "" : CAPITAL_NUMBERS[number / 10];
        String ones = number % 10 == 0 ? "" : CAPITAL_NUMBERS[number % 10];
        return tens + "十" + ones;
    }
}
