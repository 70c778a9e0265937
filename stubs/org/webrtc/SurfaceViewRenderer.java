package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the old WebRTC renderer view, which no package here carries: a plain SurfaceView;
 * nothing is drawn on it.
 */
public class SurfaceViewRenderer extends SurfaceView {

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
    }
}
