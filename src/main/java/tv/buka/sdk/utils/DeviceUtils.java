/*
 * Builds a device identifier by taking the first available source and MD5-hashing it through
 * SecurityUtils. getDeviceId uses a Context to reach the telephony service, Settings.Secure and
 * SharedPreferenceUtils. A generated fallback is stored under one preferences key, so later calls
 * that reach that step get the same value. getModel and getOperatingSystem only format Build
 * fields.
 */
package tv.buka.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 厂商+型号
     * @return
     */
    public static String getModel() {
        // Joined with one space; a manufacturer M and a model X give "M X".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOperatingSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 获取设备ID
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Sources are tried in order: IMEI, then ANDROID_ID, then a stored or new random UUID,
        // then a stored value. The first one found is MD5-hashed.
        String m_szOldDevIDShortmd5 = "";
        // One buffer serves every step. Each later step runs only while the buffer is still empty,
        // so it ends up holding exactly one source.
        StringBuffer buffer = new StringBuffer();
        // Any exception here is swallowed, such as a missing phone-state permission or a null
        // service. An absent IMEI leaves the buffer empty and the ANDROID_ID step runs.
        try {
            // 获取 imei
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tmpDevice = tm.getDeviceId();

            if (tmpDevice != null && tmpDevice.length() > 0) {
                buffer.append(tmpDevice);
            }

        } catch (Exception e) {

        }

        if (buffer.length() > 0) {
            m_szOldDevIDShortmd5 = SecurityUtils.MD5(buffer.toString());
        } else {
            try {
                // Reached only when no IMEI was appended. A null or empty ANDROID_ID also leaves
                // the buffer empty.
                String tmpSSAID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (tmpSSAID != null && tmpSSAID.length() > 0) {
                    buffer.append(tmpSSAID);
                }

            } catch (Exception e) {

            }

            if (buffer.length() > 0) {
                m_szOldDevIDShortmd5 = SecurityUtils.MD5(buffer.toString());
            } else {
                // The UUID is stored, so when neither IMEI nor ANDROID_ID is available later
                // calls return the same ID.
                try {//生成一个UUID
                    // A UUID stored by an earlier call is reused. A new one is created only when
                    // none is stored, and it is saved before being appended.
                    if (SharedPreferenceUtils.hasString("####bk_device_id", context)) {
                        buffer.append(SharedPreferenceUtils.getStringForKey("####bk_device_id", context));
                    } else {
                        UUID uuid = UUID.randomUUID();
                        if (uuid != null) {
                            String temp = uuid.toString();
                            if (temp != null && temp.length() > 0) {
                                SharedPreferenceUtils.setString("####bk_device_id", temp, context);
                                buffer.append(temp);
                            }
                        }
                    }

                } catch (Exception e) {

                }
                // The else branch runs only if the UUID step appended nothing, for example because
                // reading or writing preferences threw.
                if (buffer.length() > 0) {
                    m_szOldDevIDShortmd5 = SecurityUtils.MD5(buffer.toString());
                } else {
                    if (SharedPreferenceUtils.hasString("####bk_device_id", context)) {
                        buffer.append(SharedPreferenceUtils.getStringForKey("####bk_device_id", context));
                    } else {
                        // Last resort: twice the current time in milliseconds, written in decimal,
                        // followed by SecurityUtils.getRandomNumber(3). At a time of 1000 this
                        // starts with "2000".
                        String temp = String.valueOf(System.currentTimeMillis() + System.currentTimeMillis())
                                + SecurityUtils.getRandomNumber(3);
                        SharedPreferenceUtils.setString("####bk_device_id", temp, context);
                        buffer.append(temp);
                    }
                    // The value is hashed whether it was read back or just generated, so repeated
                    // calls give the same result.
                    m_szOldDevIDShortmd5 = SecurityUtils.MD5(buffer.toString());
                }
            }
        }

        return m_szOldDevIDShortmd5;
    }
}
