/*
 * Two static checks on input text, each with a regular expression that must match the whole
 * string; null gives false.
 */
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

    /**
     * 网址：可带 http:// 或 https://，域名至少两段、末段为字母，可带端口和路径
     */
    public static boolean isWebSite(String url) {
        // "Example.com/a" passes because (?i) ignores case; "localhost" fails because it has no
        // dot.
        return url != null && Pattern.matches(
                "^(?i)(https?://)?([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}(:\\d{1,5})?(/\\S*)?$", url);
    }
}
