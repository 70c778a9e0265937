package org.webrtc;

/**
 * Stand-in for WebRTC's RendererCommon, which no package here carries: only the renderer events
 * type that SurfaceViewRenderer.init takes.
 */
public class RendererCommon {

    public interface RendererEvents {
    }
}
