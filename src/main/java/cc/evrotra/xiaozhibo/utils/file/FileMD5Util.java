/*
 * Computes a file's MD5 as a hex string and compares it with an expected value. getFileMD5 streams
 * the file through MessageDigest and passes the digest to bytesToHexString. checkFileMD5 builds on
 * getFileMD5 and turns every failure into false.
 */
package cc.evrotra.xiaozhibo.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileMD5Util {

    /**
     * 比较文件的MD5与给定的MD5字符串（不区分大小写）
     * @param target
     * @param fileMd5Str
     * @return
     */
    public static boolean checkFileMD5(File target,String fileMd5Str){
        boolean isSameFile=false;
        try {
            // A null hash or a null expected string leaves the result false; exceptions are
            // printed and also give false.
            if (getFileMD5(target) != null && fileMd5Str != null) {
                // Both strings are upper-cased, so the lowercase hex produced here matches
                // expected values in either case.
                if(getFileMD5(target).toUpperCase().equals(fileMd5Str.toUpperCase())){
                    isSameFile=true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSameFile;
    }

    /**
     * 获取指定文件的MD5
     * @param file
     * @return
     */
    public static  String getFileMD5(File file) {
        // Returns null for directories and nonexistent paths; any digest or I/O exception below
        // also yields null.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // read may return fewer than 1024 bytes, so only len bytes are fed to the digest each
            // time.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // MD5's 16-byte digest becomes 32 lowercase hex characters.
            return bytesToHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 字节转为字符串
     * @param src
     * @return
     */
    private static  String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte bt : src) {
            // Masking removes sign extension: byte -1 becomes 255 and gives "ff" instead of
            // "ffffffff".
            int v = bt & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values: 0x0A gives "a", which is stored as "0a", so each byte
            // takes exactly two characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
