package com.tencent.rtmp.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent LiteAV SDK's video view: a plain FrameLayout. There is no media, so
 * nothing is drawn and its lifecycle and log calls do nothing.
 */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void clearLog() {
    }

    public void disableLog(boolean disable) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setLogText(Bundle status, Bundle event, int eventId) {
    }
}
