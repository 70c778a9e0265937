package cc.evrotra.online.view.wheelview;

import java.text.ParseException;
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
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
