/*
 * The context, the preview view and both adjust flags of setVideoQuality are ignored, the config
 * is only held, and resumeBGM does nothing, where the SDK acts on each.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the Tencent LiteAV SDK's pusher, whose native library can't be had here. No camera
 * and no media: it takes an rtmp:// URL, reports the push begin on the main looper, and keeps what
 * it is told (pushing, paused, camera, mirror, background music).
 */
public class TXLivePusher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config;
    private String url, bgmPath;
    private boolean pushing, paused, previewing, frontCamera = true, mirror;
    private int videoQuality, renderRotation;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        videoQuality = quality;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewing = true;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewing = false;
    }

    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        this.url = url;
        pushing = true;
        paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pushing && listener != null) {
                    listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    /**
     * Only the flag flips; there is no camera to switch.
     */
    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public boolean playBGM(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        bgmPath = path;
        return true;
    }

    public boolean stopBGM() {
        bgmPath = null;
        return true;
    }

    public void resumeBGM() {
    }
}
