package org.webrtc;

/**
 * Stand-in for the old WebRTC VideoRenderer, which no package here carries. nativeVideoRenderer is
 * the handle the RTC engine renders to; here it only names the view.
 */
public class VideoRenderer {

    public final long nativeVideoRenderer;

    public VideoRenderer(SurfaceViewRenderer renderer) {
        nativeVideoRenderer = System.identityHashCode(renderer);
    }
}
