/*
 * The SDK acts on the player view and config, but here setPlayerView and setConfig ignore their
 * arguments, and the render mode and mute flag are only stored.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Tencent LiteAV SDK's player, whose native library can't be had here. It plays
 * no media: it checks the URL against the play type, keeps the play position, and reports on the
 * main looper what a player reports (first frame, replay progress, a finished recording as an
 * empty file in the cache dir). No event reaches a listener after stopPlay or once it is unset.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    /** There is no media, so every replay is taken to last this many seconds. */
    static final int MEDIA_LENGTH_SECONDS = 600;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private int type, position, renderMode, session;
    private boolean playing, paused, muted, recording;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public int startPlay(String url, int type) {
        if (!fits(url, type)) {
            return -1;
        }
        this.type = type;
        position = 0;
        playing = true;
        paused = false;
        session++;
        report(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        // Progress is reported only here, on seek and on resume, and the position never advances,
        // whereas the SDK keeps reporting progress while a replay plays.
        progress();
        return 0;
    }

    public void seek(int sec) {
        position = Math.max(0, Math.min(sec, MEDIA_LENGTH_SECONDS));
        progress();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        progress();
    }

    /**
     * clearLastFrame is ignored, since nothing is ever drawn.
     */
    public void stopPlay(boolean clearLastFrame) {
        playing = false;
        paused = false;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recordListener = listener;
    }

    public int startRecord(int recordType) {
        if (!playing) {
            return -1;
        }
        recording = true;
        return 0;
    }

    public int stopRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        File file = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".mp4");
        try {
            file.createNewFile();
            result.descMsg = "";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = String.valueOf(e.getMessage());
        }
        result.videoPath = file.getPath();
        result.coverPath = "";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    private static boolean fits(String url, int type) {
        if (url == null) {
            return false;
        }
        if (type == PLAY_TYPE_LIVE_RTMP) {
            return url.startsWith("rtmp://");
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        switch (type) {
            case PLAY_TYPE_LIVE_FLV:
            case PLAY_TYPE_VOD_FLV:
                return url.contains(".flv");
            case PLAY_TYPE_VOD_HLS:
                return url.contains(".m3u8");
            case PLAY_TYPE_VOD_MP4:
                return url.toLowerCase().contains(".mp4");
            default:
                return false;
        }
    }

    /** Reports the play position of a replay; live streams have none. */
    private void progress() {
        if (type == PLAY_TYPE_VOD_FLV || type == PLAY_TYPE_VOD_HLS || type == PLAY_TYPE_VOD_MP4) {
            Bundle param = new Bundle();
            param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
            param.putInt(TXLiveConstants.EVT_PLAY_DURATION, MEDIA_LENGTH_SECONDS);
            report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
        }
    }

    private void report(final int event, final Bundle param) {
        final int from = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && from == session && listener != null) {
                    listener.onPlayEvent(event, param);
                }
            }
        });
    }
}
