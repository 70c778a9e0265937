/*
 * Computes the MD5 digest of text encoded in the given charset, as 32 lowercase hex characters.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import java.security.MessageDigest;

/**
 * 请求签名用的MD5
 */
public class XzbAppInfoUtil {

    /**
     * 文本按给定编码的MD5，小写十六进制
     */
    public static String MD5Encode(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte to 0–255 so %02x always gives two digits,
                // e.g. -1 gives "ff" and 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown charset or missing MD5 becomes an unchecked exception, so callers need
            // not catch checked ones.
            throw new IllegalStateException(e);
        }
    }
}
