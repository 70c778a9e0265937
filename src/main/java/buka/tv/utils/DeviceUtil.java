package buka.tv.utils;

import tv.buka.sdk.utils.DeviceUtils;

/**
 * Device id sent with the room backend calls.
 */
public class DeviceUtil {

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId(AppUtil.getContext());
    }
}
