/*
 * Holds a camera index and checks it against the number of cameras the device reports.
 */
package tv.buka.sdk.entity.setting;

import android.hardware.Camera;

/**
 * 摄像头配置
 */
public class CameraConfig {

    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 摄像头编号是否存在
     */
    public boolean check() {
        // Example: with two cameras only 0 and 1 pass; -1 and 2 both fail.
        return deviceId >= 0 && deviceId < Camera.getNumberOfCameras();
    }
}
