/*
 * Passes the chosen music to the pusher set from outside and stops it on exit.
 * processActivityResult hands the picked URI, as a string, to playBGM; unInit stops it and clears
 * both held references. setPusher must come first, or a pick is ignored.
 */
package cc.evrotra.xiaozhibo.push.camera.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.rtmp.TXLivePusher;

/**
 * 主播的背景音乐：选中的音乐交给推流器播放，退出时停止
 */
public class TCAudioControl extends LinearLayout {
    private TXLivePusher mPusher;
    private LinearLayout mPluginLayout;

    public TCAudioControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPluginLayout(LinearLayout pluginLayout) {
        mPluginLayout = pluginLayout;
    }

    public void setPusher(TXLivePusher pusher) {
        mPusher = pusher;
    }

    /**
     * 选择背景音乐的结果（请求码1）
     */
    public void processActivityResult(Uri uri) {
        // If either is null nothing happens, e.g. a cancelled pick that delivers no URI.
        if (mPusher != null && uri != null) {
            mPusher.playBGM(uri.toString());
        }
    }

    public void unInit() {
        if (mPusher != null) {
            mPusher.stopBGM();
        }
        // References are cleared after stopping, so later picks are ignored until setPusher is
        // called again.
        mPusher = null;
        mPluginLayout = null;
    }
}
