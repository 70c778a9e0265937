/*
 * Static helpers for the transfer code: whitespace checks, file MD5 hashing, time formatting,
 * network queries that use the Context in FileTransferManager's config, and a running-service
 * lookup.
 */
package android.evrotra.filetransfer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransferUtils {
    /**
     * Year-month-day then 24-hour hour:minute:second in the default locale; this one instance
     * serves every getCurrentTime call.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Null and empty are blank; otherwise only space, tab, CR and LF count, so " \t" is blank
     * while " a", or a form feed, is not.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null || "".equals(cs) || cs.length() == 0) {
            return true;
        }

        for (int i = 0; i < cs.length(); i++) {
            char c = cs.charAt(i);
            if (!(c == ' ' || c == '\t' || c == '\r' || c == '\n')) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the lowercase hex MD5 of the file's bytes, or null for a non-regular file or when
     * opening, reading or hashing throws.
     */
    public static String getFileMd5(File file) {
        if (!file.isFile()) {
            return null;
        } else {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte[] buffer = new byte[1024];

            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);

                int len;
                // Feeds only the len bytes read, so a short final chunk adds no stale buffer
                // bytes.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();

                byte[] bytes = digest.digest();
                return toHex(bytes);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closes the stream when an exception skipped the close above; after success this
                // second close has no effect.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        String md5 = null;
        if (bytes != null && bytes.length > 0) {
            StringBuilder ret = new StringBuilder("");

            for (byte aByte : bytes) {
                // Masking with 255 maps the signed byte to 0..255, e.g. -1 becomes 255, printed
                // ff; values under 16 give one digit, so 10 is padded to 0a, and 16 bytes give 32
                // characters.
                int v = aByte & 255;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    ret.append(0);
                }
                ret.append(hv);
            }

            md5 = ret.toString();
        }

        return md5;
    }

    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis(), dateFormat);
    }

    public static String formatTime(long timestamp, DateFormat format) {
        Date date = new Date(timestamp);
        return format.format(date);
    }

    public static boolean isNetworkConnected() {
        // False without a context, connectivity manager or network list; otherwise any network in
        // state CONNECTED gives true.
        if (FileTransferManager.getInstance().getConfig().getContext() != null) {
            ConnectivityManager manager = (ConnectivityManager) FileTransferManager.getInstance()
                    .getConfig().getContext().getSystemService("connectivity");
            if (manager != null) {
                NetworkInfo[] net_info = manager.getAllNetworkInfo();
                if (net_info != null) {
                    for (NetworkInfo info : net_info) {
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected() {
        if (FileTransferManager.getInstance().getConfig().getContext() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) FileTransferManager
                    .getInstance().getConfig().getContext()
                    .getSystemService("connectivity");
            // Reports whether network type 1 is available; false with no context or no info for
            // that type.
            NetworkInfo mWiFiNetworkInfo = connectivityManager
                    .getNetworkInfo(1);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService("activity");
        // Asks for up to Integer.MAX_VALUE entries so none are left out, then matches each class
        // name exactly against ServiceName.
        List runningService = myManager.getRunningServices(2147483647);
        if (runningService.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < runningService.size(); ++i) {
                if (((ActivityManager.RunningServiceInfo) runningService.get(i)).service.getClassName()
                        .equals(ServiceName)) {
                    return true;
                }
            }
            return false;
        }
    }
}
