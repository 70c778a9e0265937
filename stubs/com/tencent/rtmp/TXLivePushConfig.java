/*
 * Each value is only stored and never read, whereas the SDK's pusher applies them once the config
 * is set.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

/** Stand-in for the Tencent LiteAV SDK's pusher settings: it keeps the values it is given. */
public class TXLivePushConfig {
    private boolean autoAdjustBitrate, highResolutionCapture;
    private int homeOrientation, pauseFlag, videoResolution, videoBitrate, hardwareAcceleration;
    private Bitmap pauseImg;

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void enableHighResolutionCaptureMode(boolean enable) {
        highResolutionCapture = enable;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }
}
