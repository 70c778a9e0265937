package com.minerel;

import android.content.Context;

import org.webrtc.EglBase;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the native RTC engine (bkrtc), whose library can't be had here. It carries no media:
 * it opens and closes streams by id and keeps what it was told (open streams, muted streams, the
 * loudspeaker), so callers get the stream status they need. {@link #alarm} reports an alarm log the
 * way the engine does, through {@link IAveObserver#OutAveAlarmLog}.
 */
public class bkrtc_impl {

    private static bkrtc_impl instance;

    private int lastId;
    /** Ids of the streams open for publishing or playing. */
    public final Set<Integer> streams = new HashSet<>();
    /** Stream ids whose sound is muted. */
    public final Set<Integer> muted = new HashSet<>();
    public boolean loudspeaker;

    public static bkrtc_impl GetInstance() {
        if (instance == null) {
            instance = new bkrtc_impl();
        }
        return instance;
    }

    /** Reports an alarm log, as the engine does from its own thread. */
    public void alarm(int level, int module, String text) {
        IAveObserver.OutAveAlarmLog(level, module, text, text.length());
    }

    public void register(Context context) {
    }

    public void AveCreate(boolean useHardware, boolean agc, int mode) {
    }

    public void AveSetUserId(String userId) {
    }

    public void SetAudioProcessUseHardware(boolean hardware) {
    }

    public StreamStatus AveStartPublishStream(int mediaType, long vid, long aid, int direction, int videoCodec, int audioCodec,
                                              int maxBitrate, int width, int height, int live, int notLive, String json, String ip, int port) {
        StreamStatus status = open();
        status.publish_stream_id = status.return_value;
        return status;
    }

    public void AveStopPublishStream(int id, int mediaType, long vid, long aid) {
        streams.remove(id);
    }

    public StreamStatus AveStartPlayStream(int mediaType, long vid, long aid, long srcVid, long srcAid, int direction, int videoCodec,
                                           int maxBitrate, int width, int height, int audioCodec, String json, String ip, int port) {
        StreamStatus status = open();
        status.play_stream_id = status.return_value;
        return status;
    }

    public void AveStopPlayStream(int id, int mediaType, long vid, long aid) {
        streams.remove(id);
        muted.remove(id);
    }

    public void AveRePublish(int mediaType, long vid, long aid, String json, String ip, int port) {
    }

    public void AveRePlay(int mediaType, long vid, long aid, String json, String ip, int port) {
    }

    public void AveSetVideoSendCodec(int id, int codec, VideoCodecInst inst) {
    }

    public void AveSetVideoReceiveCodec(int id, int codec, VideoCodecInst inst) {
    }

    public void AveStartVideoCapture(int id, int deviceId, Object view) {
    }

    public void AveStopVideoCapture(int id, int deviceId) {
    }

    public void AveSetAudioSendCodec(int id, int codec) {
    }

    public void AveStartAudioSend(int id) {
    }

    public void AveStopAudioSend(int id) {
    }

    public void AveStartAudioReceive(int id) {
    }

    public void AveStopAudioReceive(int id) {
    }

    public void AveStartAudioPlayout(int id) {
    }

    public void AveStopAudioPlayout(int id) {
    }

    public void AveStartRendererVideo(int id, long renderer) {
    }

    public void AveStopRendererVideo(int id, long renderer) {
    }

    public void AveSetInputMute(int id, boolean mute) {
        if (mute) {
            muted.add(id);
        } else {
            muted.remove(id);
        }
    }

    public void AveSetLoudspeakerStatus(boolean on) {
        loudspeaker = on;
    }

    public void AveSetSpeakerVolume(int volume) {
    }

    public void AveOnVideoCaptureFrame(int id, byte[] frame, int width, int height, int format, int rotation) {
    }

    public EglBase Egl() {
        return new EglBase();
    }

    private StreamStatus open() {
        StreamStatus status = new StreamStatus();
        status.return_value = ++lastId;
        streams.add(lastId);
        return status;
    }
}
