/*
 * Strict parsing is used, so out-of-range fields such as month 13 fail instead of rolling over.
 */
package cc.evrotra.online.view.wheelview;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Tells whether a text is a date written in a given pattern.
 */
public class JudgeDate {

    public static boolean isDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            format.parse(date);
            ParsePosition position = new ParsePosition(0);
            format.parse(date, position);
            // parse(String) accepts text with extra characters after the date, so this also
            // requires the whole text to be consumed; trailing characters give false.
            return position.getIndex() == date.length();
        } catch (ParseException e) {
            return false;
        }
    }
}
