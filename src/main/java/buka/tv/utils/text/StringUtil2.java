/*
 * Blank checks delegate to the app's StringUtil, and isInputEmpty applies the same test to an
 * EditText's current text.
 */
package buka.tv.utils.text;

import android.widget.EditText;

import cc.evrotra.online.utils.StringUtil;

/**
 * String and input helpers.
 */
public class StringUtil2 {

    public static boolean isEmpty(String str) {
        return StringUtil.isEmpty(str);
    }

    public static String getText(EditText editText) {
        // Needs a non-null EditText.
        return editText.getText().toString();
    }

    public static boolean isInputEmpty(EditText editText) {
        return isEmpty(getText(editText));
    }
}
