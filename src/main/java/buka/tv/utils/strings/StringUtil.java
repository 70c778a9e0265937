package buka.tv.utils.strings;

import buka.tv.utils.text.StringUtil2;

/**
 * String checks, handed on to StringUtil2.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return StringUtil2.isEmpty(str);
    }
}
