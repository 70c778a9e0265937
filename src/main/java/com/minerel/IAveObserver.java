/*
 * Static event handlers that write each event to the Android log under the "bkrtc" tag. The two
 * disconnect events pass both stream ids to the MediaManager singleton. Alarm logs are wrapped in
 * a LogBlock and handed to the LogManager singleton. The frame, PCM, bandwidth and RTCP handlers
 * only log. No state is kept between calls.
 */
package com.minerel;

import tv.buka.sdk.entity.block.LogBlock;
import tv.buka.sdk.manager.LogManager;
import tv.buka.sdk.manager.MediaManager;

class IAveObserver {
	/**
	 * device_id is not read; only stream_id and platform_stream_id reach MediaManager.
	 */
	static public void OnAvePlayDisconnetEvent(int device_id,
			final long stream_id, final long platform_stream_id) {
		android.util.Log.d("bkrtc", "OnAvePlayDisconnetEvent");
		MediaManager.getInstance().onPlayDisconnet(stream_id,
				platform_stream_id);
	}

	public static void OnAvePublishDisconnetEvent(int device_id,
			final long stream_id, final long platform_stream_id) {
		android.util.Log.d("bkrtc", "OnAvePublishDisconnetEvent");
		MediaManager.getInstance().onPublishDisconnet(stream_id,
				platform_stream_id);
	}

	/**
	 * The frame buffer, size, rotation and id are ignored; only a fixed message is logged, once
	 * per call.
	 */
	public static void OutAveLocalYuv(byte[] yuv, int width, int height,
			int rotation, int id) {
		android.util.Log.d("bkrtc", "OutAveLocalYuv");
	}

	public static void OutAveRemoteYuv(byte[] yuv, int width, int height,
			int rotation, int id) {
		android.util.Log.d("bkrtc", "OutAveRemoteYuv");
	}

	public static void OutAveLocalPcm(int pcmSize, int id) {
		android.util.Log.d("bkrtc", "OutAveLocalPcm");
	}

	public static void OutAveRemotePcm(int pcmSize, int id) {
		android.util.Log.d("bkrtc", "OutAveRemotePcm");
	}

	public static void OutAveBandwidth(final long k_send, final long k_recv) {
		android.util.Log.d("bkrtc", "OutAveBandwidth send:" + k_send + " recv:"
				+ k_recv);
	}

	public static void OutAveStreamBandwidth(final long stream_id,
			final long k_recv) {
		android.util.Log.d("bkrtc", "OutAveStreamBandwidth streamid:"
				+ stream_id + " recv:" + k_recv);
	}

	/**
	 * The text is logged, then packed with level, module and log_size into a LogBlock so
	 * LogManager receives it.
	 */
	public static void OutAveAlarmLog(final int level, final int module,
			final String log_text, final int log_size) {
		android.util.Log.d("bkrtc", "OutAveAlarmLog:" + log_text);
		LogManager.getInstance().logRecv(
				new LogBlock(log_text, level, module, log_size));
	}

	/**
	 * Only logs the loss and jitter figures together with capture_id and the upload flag.
	 */
	public static void OnRtcpStatus(int capture_id, int cumulative_lost,
			int fraction_lost, int jitter, boolean upload) {
		android.util.Log.d("bkrtc", "OnRtcpStatus id:" + capture_id
				+ " cumulative_lost:" + cumulative_lost + " fraction_lost:"
				+ fraction_lost + " jitter:" + jitter + " upload:" + upload);
	}

}
