package org.webrtc;

/**
 * Stand-in for WebRTC's EglBase, which no package here carries. There is no EGL here: it has no
 * context to share.
 */
public class EglBase {

    public interface Context {
    }

    public Context getEglBaseContext() {
        return null;
    }
}
