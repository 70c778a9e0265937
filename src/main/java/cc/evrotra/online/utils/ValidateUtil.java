package cc.evrotra.online.utils;

import java.util.regex.Pattern;

/**
 * 输入格式的校验
 */
public class ValidateUtil {

    /**
     * 中国大陆手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }
}
