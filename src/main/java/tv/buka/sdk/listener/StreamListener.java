/*
 * Publish and play results: success hands over the Stream and its SurfaceView, failure only the
 * SurfaceView, so the caller knows which view failed.
 */
package tv.buka.sdk.listener;

import android.view.SurfaceView;

import tv.buka.sdk.entity.Stream;

/**
 * 发布、播放结果监听接口
 */
public interface StreamListener {
    void onStreamPublishSuccess(Stream stream, SurfaceView surfaceView);

    void onStreamPublishError(SurfaceView surfaceView);

    void onStreamPlaySuccess(Stream stream, SurfaceView surfaceView);

    void onStreamPlayError(SurfaceView surfaceView);
}
