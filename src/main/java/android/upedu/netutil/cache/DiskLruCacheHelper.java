/*
 * Stores and reads string values in a DiskLruCache inside the app cache folder. Each key is mapped
 * to a hex MD5 name, so any text can serve as a key. Both reads and writes swallow IOException: a
 * failed read looks like a miss, and a failed write is simply lost.
 */
package android.upedu.netutil.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串磁盘缓存（DiskLruCache），键为请求地址的MD5
 */
public class DiskLruCacheHelper {
    /**
     * Caps the cache at 10 MiB; past that size DiskLruCache evicts the least recently used
     * entries.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;
    private final DiskLruCache diskLruCache;

    public DiskLruCacheHelper(Context context, String dirName) throws IOException {
        File dir = new File(context.getCacheDir(), dirName);
        // Uses version 1 with one value per entry, so index 0 is the only slot, used by both
        // getAsString and put.
        diskLruCache = DiskLruCache.open(dir, 1, 1, MAX_SIZE);
    }

    public String getAsString(String key) {
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(hashKey(key));
            if (snapshot == null) {
                return null;
            }
            try {
                return snapshot.getString(0);
            } finally {
                // Closing in finally releases the snapshot's files even when reading throws.
                snapshot.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, String value) {
        try {
            DiskLruCache.Editor editor = diskLruCache.edit(hashKey(key));
            // edit returns null while another edit of the same entry is open, and in that case the
            // value is dropped.
            if (editor != null) {
                editor.set(0, value);
                editor.commit();
                diskLruCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // Reads the 16 digest bytes as a positive BigInteger and zero-pads them to 32 hex
            // digits, so leading zero bytes are kept.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
