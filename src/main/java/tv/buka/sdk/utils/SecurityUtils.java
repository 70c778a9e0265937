/*
 * Two static helpers: a hex MD5 digest of a string and a string of random decimal digits.
 */
package tv.buka.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SecurityUtils {

    /**
     * 32位小写十六进制 MD5
     */
    public static String MD5(String text) {
        try {
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on it.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255 so %02x gives two digits,
                // e.g. byte -1 becomes ff.
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard JDK algorithm, so this is rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }

    /**
     * length 位随机数字
     */
    public static String getRandomNumber(int length) {
        Random random = new Random();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Leading zeros are kept; a length of 0 or less gives an empty string.
            result.append(random.nextInt(10));
        }
        return result.toString();
    }
}
