/*
 * Mutable holder for one stream's result code, ids, renderer and camera, with public fields and no
 * logic.
 */
package com.minerel;

public class StreamStatus {
	public int return_value;
	public int device_id;
	public int publish_stream_id;
	public int play_stream_id;
	public int play_vid;
	public int play_aid;
	public int play_video_type;
	public org.webrtc.VideoRenderer renderer;
	public org.webrtc.BuKaCamera camera;
}
