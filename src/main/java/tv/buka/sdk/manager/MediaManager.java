/*
 * Publishes local camera and microphone streams and plays remote streams through the native
 * bkrtc_impl engine, and also offers a small raw PCM playback path built on AudioTrack. Publishing
 * and playing both start with an asynchronous HTTP POST that asks the server for a media ip and
 * port, plus aid and vid ids. Only inside that request's success callback is the native stream
 * started, the camera or renderer attached, and the stream recorded in the publish or play maps
 * keyed by Stream. Those maps are the shared state that isPublish, isPlay, the stop methods,
 * camera switching and the background and foreground handlers all read, so a stream is visible to
 * them only after its start callback has finished. A separate list holds streams announced by the
 * room; addStream deduplicates it by aid and vid, and its changes are passed on to the
 * MediaListener instances in mListenerList.
 */
package tv.buka.sdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.minerel.StreamStatus;
import com.minerel.VideoCodecInst;
import com.minerel.bkrtc_impl;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.BuKaCamera;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.block.StreamBlock;
import tv.buka.sdk.entity.setting.CameraConfig;
import tv.buka.sdk.entity.setting.MediaConfig;
import tv.buka.sdk.listener.MediaListener;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.StreamListener;
import tv.buka.sdk.options.AudioCodecType;
import tv.buka.sdk.options.VideoCodecType;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;

/**
 * Singleton reached through getInstance; the disconnect and stream-list events below are passed on
 * to each MediaListener in mListenerList, in list order, on the caller's thread.
 */
public class MediaManager extends Manager<MediaListener> {
	private final String TAG = "MediaManager";

	/**
	 * The nested LazyHolder class builds the instance on first access, and Java class
	 * initialisation runs that construction once, even when callers arrive concurrently.
	 */
	public static final MediaManager getInstance() {
		return LazyHolder.INSTANCE;
	}



	/**
	 * Finds the first announced stream whose aid and vid both match and hands it to every
	 * listener; when nothing in the announced list matches, listeners receive null, so they must
	 * accept a null Stream.
	 */
	public void onPlayDisconnet(final long v_id, final long a_id){
		Stream stream = null;
		for (int i = 0; i < streamArrValue.size(); i++) {
			if(streamArrValue.get(i).getAid() == a_id && streamArrValue.get(i).getVid() == v_id){
				stream = streamArrValue.get(i);
				break;
			}
		}

		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onPlayDisconnet(stream);
		}
	}

	/**
	 * Same lookup as onPlayDisconnet, but it reports a publish disconnect; listeners likewise get
	 * null when the ids match no announced stream.
	 */
	public void onPublishDisconnet(final long v_id, final long a_id){
		Stream stream = null;
		for (int i = 0; i < streamArrValue.size(); i++) {
			if(streamArrValue.get(i).getAid() == a_id && streamArrValue.get(i).getVid() == v_id){
				stream = streamArrValue.get(i);
				break;
			}
		}

		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onPublishDisconnet(stream);
		}
	}

	//向流媒体服务器重新发布
	public void rePublish(final Stream stream){
		// Asks the udpPub endpoint for a fresh server address. The callback passes the returned ip
		// and port to AveRePublish with the stream's own vid and aid, and then stores the new ip
		// on the stream. A failed request, a non-success response or a reply missing ip or port
		// changes nothing and fires no listener callback.
		StreamBlock streamBlock = new StreamBlock(stream);
		
		NetWorkListener netWorkListener = new NetWorkListener() {
			@Override
			public void requestDidSuccess(String result, int requestId) {
				if(ResponseUtils.isSuccessStr(result)){
					try {
						JSONObject json = new JSONObject(ResponseUtils.getData(result));
						String ip = json.getString("ip");
						int port = json.getInt("port");
						bkrtc_impl.GetInstance().AveRePublish(stream.getVideoType(), stream.getVid(), stream.getAid(), "", ip, port);
						stream.setIp(ip);
					} catch (JSONException e) {}
				}
			}
			
			@Override
			public void requestDidFailed(int requestId) {}
		};
		HttpUtils.startPostAsyncRequest(Url.getInstance().udpPub(), streamBlock.udpPubJson().toString(), 0, netWorkListener);
	}

	/*向流媒体服务器重新播放
	 * 
	 */
	public void rePlay(final Stream stream) {
		// Unlike rePublish, this takes the play_vid and play_aid that startPlay stored in this
		// stream's StreamStatus, which are the server's ids, not the source stream's. A failed
		// request or a reply missing ip or port ends in onPlayDisconnet, while a non-success
		// response is ignored.
		StreamBlock streamBlock = new StreamBlock(stream);

		NetWorkListener netWorkListener = new NetWorkListener() {
			@Override
			public void requestDidSuccess(String result, int requestId) {
				if(ResponseUtils.isSuccessStr(result)){
					try {
						JSONObject json = new JSONObject(ResponseUtils.getData(result));
						String ip = json.getString("ip");
						int port = json.getInt("port");
						// Precondition: the stream was started with startPlay and is still in
						// mPlayStreamStatus, because the ids come from that status.
						StreamStatus streamStatus = mPlayStreamStatus.get(stream);

						bkrtc_impl.GetInstance().AveRePlay(stream.getVideoType(), streamStatus.play_vid, streamStatus.play_aid, "", ip, port);
						stream.setIp(ip);
					} catch (JSONException e) {
						MediaManager.this.onPlayDisconnet(stream.getVid(), stream.getAid());
					}
				}
			}

			@Override
			public void requestDidFailed(int requestId) {
				MediaManager.this.onPlayDisconnet(stream.getVid(), stream.getAid());
			}
		};
		HttpUtils.startPostAsyncRequest(Url.getInstance().udpSub(), streamBlock.udpSubJson().toString(), 0, netWorkListener);
	}
	public void setUserId(String userId) {
		bkrtc_impl.GetInstance().AveSetUserId(userId);
	}

	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	public MediaManager() {	
		//扬声器
		((AudioManager)BukaSDK.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
		//BKRTC
		bkrtc_impl.GetInstance().register(BukaSDK.getInstance().getContext());
		// The engine is registered with the SDK context before AveCreate runs. Through getInstance
		// this happens on first access, so BukaSDK must already hold a context by then, because
		// getSystemService is called on it above.
		bkrtc_impl.GetInstance().AveCreate(false,true,3);
	}

	private static final int MY_PERMISSIONS_REQUEST = 1;

	/**
	 * True while any stream has an entry in mPublishStreamSurface; entries are added only after a
	 * successful native publish start and removed by stopPublish.
	 */
	public boolean isPublish() {
		return mPublishStreamSurface.size() > 0;
	}

	//源ID是否在发布
	public boolean isPublish(Stream stream){
		return mPublishStreamSurface.containsKey(stream);
	}

	//发布流媒体服务器参数json
	final String mediaJson(){
		// Builds the JSON text handed to the native start-publish and start-play calls from the
		// current room, user, session and server group. Each of those four keys is omitted when
		// its value is null, and live is always set to true. A JSONException only prints a stack
		// trace, and the keys already put are still returned.
		JSONObject localJSon = new JSONObject();

		try {
			if(ConnectManager.getInstance().getRoomId() != null){
				localJSon.put("room_sdk_id", ConnectManager.getInstance().getRoomId());
			}
			if(UserManager.getInstance().getUserId() != null){
				localJSon.put("user_id", UserManager.getInstance().getUserId());
			}
			if(ConnectManager.getInstance().getSessionId() != null){
				localJSon.put("session_id", ConnectManager.getInstance().getSessionId());
			}
			if(ConnectManager.getInstance().getServerGroup() != null){
				localJSon.put("namespace", ConnectManager.getInstance().getServerGroup());
			}
			
			localJSon.put("live", true);
			localJSon.put("cdn", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return localJSon.toString();
	}

	/**
	 * Converts the display rotation into a camera preview rotation. Back cameras subtract the
	 * display angle from the sensor orientation and front cameras add it, both modulo 360.
	 * Example: a back camera with orientation 90 gives (90 + 360 - 0) % 360 = 90 at ROTATION_0 and
	 * (90 + 270) % 360 = 0 at ROTATION_90; a front camera with orientation 270 at ROTATION_90
	 * gives (270 + 90) % 360 = 0.
	 */
	final int getRotation(int device_id){
		int degrees = 0;
		int rotation = ((WindowManager)BukaSDK.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		// Any value other than the four Surface constants leaves degrees at 0.
		switch (rotation) {
		case Surface.ROTATION_0: degrees = 0; break;
		case Surface.ROTATION_90: degrees = 90; break;
		case Surface.ROTATION_180: degrees = 180; break;
		case Surface.ROTATION_270: degrees = 270; break;
		}
		int result;
		Camera.CameraInfo info = new Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(device_id, info);
		
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			result = (info.orientation + (360 - degrees)) % 360;
		} else {
			result = (info.orientation + degrees) % 360;
		}
		return result;
	}

	/*
	 * Create Video Codec Inst
	 */
	final VideoCodecInst streamToVideoCodecInst(Stream stream){
		// Copies the stream's size, bitrate and frame-rate settings into a native codec
		// descriptor, with the payload name taken from the codec type matching the stream's flag;
		// both the publish send codec and the play receive codec are built here.
		VideoCodecInst _sendCodec = new VideoCodecInst();
		_sendCodec.width = stream.getWidth();
		_sendCodec.height = stream.getHeight();
		_sendCodec.maxBitrate = stream.getMaxBitrate();
		_sendCodec.minBitrate = stream.getMinBitrate();
		_sendCodec.targetBitrate = stream.getTargetBitrate();
		_sendCodec.startBitrate = stream.getStartBitrate();
		_sendCodec.plName = VideoCodecType.getTypeByFlag(stream.getVideoCodecCode()).getName();
		_sendCodec.maxFramerate = stream.getMaxFramerate();
		return _sendCodec;
	}

	//发布本地摄像头源
	public void startPublishWithLocalCamera(final SurfaceView surfaceView, final CameraConfig deviceConfig, int content_type, final StreamListener streamListener) {
		// Convenience overload: the media config becomes a default MediaConfig, and mediaType is
		// 3, which the full overload treats as video plus audio.
		startPublishWithLocalCamera(surfaceView, deviceConfig, null, content_type, 3, 0, streamListener);
	}

	//发布本地摄像头源
	public void startPublishWithLocalCamera(final SurfaceView surfaceView, final CameraConfig cameraConfig, final MediaConfig mediaConfig, int content_type, final StreamListener streamListener) {
		// Passes mediaType 3 (video and audio) and type 0 to the full overload.
		startPublishWithLocalCamera(surfaceView, cameraConfig, mediaConfig, content_type, 3, 0, streamListener);
	}

	//发布本地摄像头源
	synchronized public void startPublishWithLocalCamera(final SurfaceView surfaceView, final CameraConfig cameraConfig, final MediaConfig mediaConfig, final int content_type, final int mediaType, int type, final StreamListener streamListener) {
		//检查摄像头有效性
		if (cameraConfig == null || !cameraConfig.check()) {
			Log.e(TAG, "摄像头参数错误");
			return;
		}
		// A null media config is replaced by a default MediaConfig, which must still pass check();
		// a config supplied by the caller is used as given.
		final MediaConfig m = mediaConfig == null ? new MediaConfig() : mediaConfig;
		//检查媒体参数有效性
		if (m == null || !m.check()) {
			Log.e(TAG, "媒体配置错误");
			return;
		}
		//检查是否在发布流
		if (isPublish()) {
			// An existing publish is only logged and the request still goes out, so more than one
			// stream can be published at once and each gets its own map entries.
			Log.e(TAG, "已经在发布");
		}
		//获取发布流
		NetWorkListener netWorkListener = new NetWorkListener() {
			@Override
			public void requestDidSuccess(String result, int requestId) {
				if(ResponseUtils.isSuccessStr(result)){
					String ip = "";
					int port = 0;
					int m_aid = 0;
					int m_vid = 0;

					try {
						JSONObject json = new JSONObject(ResponseUtils.getData(result));
						ip = json.getString("ip");
						port = json.getInt("port");
						m_aid = json.getInt("aid");
						m_vid = json.getInt("vid");
					} catch (JSONException e) {
						// A reply missing any of the four keys ends here, before any native call,
						// so there is nothing to undo.
						streamListener.onStreamPublishError(surfaceView);
						return;
					}

					bkrtc_impl.GetInstance().SetAudioProcessUseHardware(false);

					// Unlike the request body built at the end of the method, this one carries the
					// server's aid, vid and ip, and its bean() becomes the Stream that callers and
					// the maps see.
					final StreamBlock streamBlock = new StreamBlock(
							ConnectManager.getInstance().getSessionId(),
							UserManager.getInstance().getUserId(),
							UserManager.getInstance().getLoginId(),
							UserManager.getInstance().getRole(),
							UserManager.getInstance().getUserNickname(),
							UserManager.getInstance().getPrivilege(),
							m_aid,
							m_vid,
							m.getWidth(),
							m.getHeight(),
							m.getStartBitrate(),
							m.getMaxBitrate(),
							m.getMinBitrate(),
							m.getTargetBitrate(),
							m.getMaxFramerate(),
							m.getAudioCodecType().getFlag(),
							m.getVideoCodecType().getFlag(),
							content_type,
							mediaType,
							ip,
							System.currentTimeMillis(),
							m.isHtmlppt(),
							ConnectManager.getInstance().getServerGroup()
							);

					// The two flags after the height are always opposite: 1 then 0 when the config
					// is live, and 0 then 1 otherwise.
					StreamStatus status = bkrtc_impl.GetInstance().AveStartPublishStream(mediaType,m_vid,m_aid,1,
							m.getVideoCodecType().getCode(),m.getAudioCodecType().getCode(),
							m.getMaxBitrate(),m.getWidth(),m.getHeight(),
							m.isShouldLive() ? 1 : 0,
									m.isShouldLive() ? 0 : 1,
											mediaJson(), ip, port);
					// A return_value of -1 is treated as failure. The native stream is stopped
					// with the same ids and the caller gets onStreamPublishError, and nothing is
					// recorded, so isPublish stays unchanged.
					if(status.return_value == -1){
						bkrtc_impl.GetInstance().AveStopPublishStream(status.publish_stream_id, mediaType,m_vid, m_aid);
						streamListener.onStreamPublishError(surfaceView);

					}else{
						Stream stream = streamBlock.bean();

						// mediaType 2 or 3 carries video and 1 or 3 carries audio, so 3 does both;
						// any other value starts neither side but still records the stream.
						boolean hasVideo = (mediaType == 2 || mediaType == 3) ? true : false;
						boolean hasAudio = (mediaType == 1 || mediaType == 3) ? true : false;

						if(hasVideo){
							// device_id is stored even without a view, because stopPublish later
							// passes it to AveStopVideoCapture.
							status.device_id = cameraConfig.getDeviceId();
							// Without a view no BuKaCamera is created and status.camera is not set
							// here, yet the native send codec and video capture below still start.
							if (surfaceView == null) {
								Log.e(TAG, "渲染视图为空");
							} else {
							org.webrtc.BuKaCamera mCamera = null;

							mCamera = new org.webrtc.BuKaCamera(BukaSDK.getInstance().getContext(), cameraConfig.getDeviceId());

							// Capture opens on the view's holder with the stream's size and frame
							// rate; the preview is then rotated for the current display and tied
							// to the native publish stream id.
							mCamera.startCapture(surfaceView.getHolder(), stream.getWidth(), stream.getHeight(), stream.getMaxFramerate());
							mCamera.setPreviewRotation(getRotation(status.device_id));
							mCamera.SetStreamId(status.publish_stream_id);

							status.camera = mCamera;
							}
							bkrtc_impl.GetInstance().AveSetVideoSendCodec(status.publish_stream_id, m.getVideoCodecType().getCode(), streamToVideoCodecInst(stream));

							bkrtc_impl.GetInstance().AveStartVideoCapture(status.publish_stream_id, status.device_id, null);
						}

						if(hasAudio){
							bkrtc_impl.GetInstance().AveSetAudioSendCodec(status.publish_stream_id, m.getAudioCodecType().getCode());
							bkrtc_impl.GetInstance().AveStartAudioSend(status.publish_stream_id);
						}
						NetWorkListener n = null;
						// The room is told of the new stream under the id aid_vid. The request has
						// no listener, so its outcome is not observed.
						HttpUtils.startPostAsyncRequest(Url.getInstance().createStream(
								ConnectManager.getInstance().getRoomId(),
								ConnectManager.getInstance().getSessionId(),
								getStreamId(m_aid, m_vid)),
								streamBlock.json().toString(), 1, n);

						// A missing view is stored as a Null marker object. stopPublish turns it
						// back into null, and changeLocalCamera and the lifecycle handlers skip it
						// because it is not a SurfaceView.
						mPublishStreamSurface.put(stream, surfaceView == null ? new Null() : surfaceView);
						mPublishStreamStatus.put(stream, status);
						mPublishStreamBlock.put(stream, streamBlock);
						// Listeners are called only after all three maps hold the stream, so
						// isPublish(stream) already returns true inside onStreamPublishSuccess.
						streamListener.onStreamPublishSuccess(stream, surfaceView);
					}
				}
			}

			@Override
			public void requestDidFailed(int requestId) {
				streamListener.onStreamPublishError(surfaceView);
			}
		};

		// This body goes to udpPub to obtain the server address and ids; it carries 0 for aid and
		// vid and the same media settings used again in the callback.
		StreamBlock streamBlock = new StreamBlock(
				ConnectManager.getInstance().getSessionId(),
				UserManager.getInstance().getUserId(),
				UserManager.getInstance().getLoginId()	,
				UserManager.getInstance().getRole(),
				UserManager.getInstance().getUserNickname(),
				UserManager.getInstance().getPrivilege(),
				(long)0,
				(long)0,
				m.getWidth(),
				m.getHeight(),
				m.getStartBitrate(),
				m.getMaxBitrate(),
				m.getMinBitrate(),
				m.getTargetBitrate(),
				m.getMaxFramerate(),
				m.getAudioCodecType().getFlag(),
				m.getVideoCodecType().getFlag(),
				content_type,
				mediaType, "",
				System.currentTimeMillis(),
				m.isHtmlppt(),
				ConnectManager.getInstance().getServerGroup()
				);

		HttpUtils.startPostAsyncRequest(Url.getInstance().udpPub(), streamBlock.udpPubJson().toString(), 0, netWorkListener);
	}

	//停止发布
	public SurfaceView stopPublish() {
		// Acts only when exactly one stream is published; with none or several it returns null and
		// stops nothing, so callers with more than one stream must use the Stream overload.
		if (mPublishStreamSurface.size() == 1) {
			Stream stream = mPublishStreamSurface.entrySet().iterator().next().getKey();
			return stopPublish(stream);
		}
		return null;
	}

	//停止发布
	synchronized public SurfaceView stopPublish(final Stream stream) {
		// Removes the stream from all three maps, then stops the preview camera, audio send, video
		// capture and the native publish, whatever the stream's media type. It then asks the room
		// to delete aid_vid with request id 2. Returns the stored view, or null when the stream
		// had none.
		if (!isPublish(stream)) {
			return null;
		}
		Object obj = mPublishStreamSurface.remove(stream);			
		StreamStatus status = mPublishStreamStatus.remove(stream);
		StreamBlock streamBlock = mPublishStreamBlock.remove(stream);

		if (status.camera != null) status.camera.stopCapture();
		bkrtc_impl.GetInstance().AveStopAudioSend(status.publish_stream_id);
		bkrtc_impl.GetInstance().AveStopVideoCapture(status.publish_stream_id, status.device_id);
		bkrtc_impl.GetInstance().AveStopPublishStream(status.publish_stream_id, stream.getVideoType(), stream.getVid(), stream.getAid());

		NetWorkListener n = null;

		String streamId = getStreamId(stream.getAid(), stream.getVid());
		HttpUtils.startPostAsyncRequest(
				Url.getInstance().deleteStream(
						ConnectManager.getInstance().getRoomId(),
						ConnectManager.getInstance().getSessionId(),
						streamId),
						streamBlock.json().toString(), 2, n);

		if (obj instanceof Null) return null;
		return (SurfaceView) obj;
	}

	//切换本地摄像头
	public void changeLocalCamera(CameraConfig cameraConfig) {
		// Applies the new camera to every published stream; the map is safe to iterate here
		// because the three-argument overload only replaces fields inside the stored StreamStatus
		// and never changes the maps.
		for (Map.Entry<Stream, Object> map : mPublishStreamSurface.entrySet()) {
			Stream stream = map.getKey();
			changeLocalCamera(cameraConfig, stream);
		}
	}

	//切换本地摄像头
	public void changeLocalCamera(CameraConfig cameraConfig, Stream stream) {
		changeLocalCamera(cameraConfig, stream, 0);
	}
	
	//切换本地摄像头
	public void changeLocalCamera(CameraConfig cameraConfig, Stream stream, int type) {
		// Returns quietly unless the stream is published with a real view and has a preview
		// camera. The old capture is stopped before a new BuKaCamera starts on the same holder.
		// The native publish stream id is reused; only the stored camera and device_id change, and
		// the native video capture is not restarted.
		Object obj = mPublishStreamSurface.get(stream);			
		if (!isPublish(stream) || !(obj instanceof SurfaceView)) {
			return;
		}
		StreamStatus state = mPublishStreamStatus.get(stream);
		if (state.camera == null) {
			return;
		}
		state.camera.stopCapture();
		state.device_id = cameraConfig.getDeviceId();
		org.webrtc.BuKaCamera mCamera = null;

		mCamera = new org.webrtc.BuKaCamera(BukaSDK.getInstance().getContext(), cameraConfig.getDeviceId());
		mCamera.startCapture(((SurfaceView) obj).getHolder(), stream.getWidth(), stream.getHeight(), stream.getMaxFramerate());
		mCamera.setPreviewRotation(getRotation(state.device_id));
		mCamera.SetStreamId(state.publish_stream_id);

		state.camera = mCamera;
		
	}

	/**
	 * Returns a fresh renderer view; startPlay initialises it with the engine's EGL context, so it
	 * needs no setup before being passed there.
	 */
	public SurfaceViewRenderer createSurfaceView(Context c) {
		SurfaceViewRenderer surfaceView = new SurfaceViewRenderer(c);
		return surfaceView;
	}

	public int numberOfCaptureDevices(Context c) {
		return Camera.getNumberOfCameras();
	}

	//播放
	public boolean isPlay() {
		// Counts entries in mPlayStreamSurface, which stopPlay can remove while the stream's
		// StreamStatus stays for its remaining audio side.
		return mPlayStreamSurface.size() > 0;
	}

	//播放
	public boolean isPlay(Stream stream){
		// A stored status covers the requested stream when its play_video_type includes the
		// stream's type: 3 covers all, 2 covers types 2 and 3, 1 covers types 1 and 3, and
		// anything else covers none. Example: a status of type 2 with a stream of type 1 gives
		// false, which lets startPlay continue and add audio to that status.
		boolean ret = false;
		if (!mPlayStreamStatus.containsKey(stream)) {
			ret = false;
		} else {
			final StreamStatus status = mPlayStreamStatus.get(stream);
			if(status.play_video_type == 3){
				ret = true;
			} else if (status.play_video_type == 2){
				if(stream.getVideoType() == 2 ||stream.getVideoType() == 3){
					ret = true;
				} else {
					ret = false;
				}
			} 
			else if(status.play_video_type == 1){
				if(stream.getVideoType() == 1 || stream.getVideoType() == 3)
				{
					ret = true;
				} 
			} 
		}
		return ret;
	}
	//播放流
	public void startPlay(final SurfaceViewRenderer surfaceView, final Stream stream, final StreamListener listener){
		// A stream its status already covers is rejected through onStreamPlayError without sending
		// a request.
		if (isPlay(stream)) {
			listener.onStreamPlayError(surfaceView);
			return;
		}

		// The shared AudioTrack starts when no play status exists yet; AveAudioStartPlay does
		// nothing if AveAudioPlay never created a track.
		if(mPlayStreamStatus.size() == 0){
			AveAudioStartPlay();
		}

		// Reads ip, port and the server's aid and vid. It then either starts a new native play
		// stream or, when this stream already has a status, merges the new audio or video ids into
		// that status and marks it as type 3.
		NetWorkListener n = new NetWorkListener() {
			@Override
			public void requestDidSuccess(String result, int requestId) {
				if(ResponseUtils.isSuccessStr(result)){
					int m_aid = 0;
					int m_vid = 0;
					String ip = "";
					int port = 0;
					
					try {
						JSONObject json = new JSONObject(ResponseUtils.getData(result));

						ip = json.getString("ip");
						port = json.getInt("port");
						m_aid = json.getInt("aid");
						m_vid = json.getInt("vid");
						
					} catch (JSONException e) {
						listener.onStreamPlayError(surfaceView);
						return;
					}

					StreamStatus status = mPlayStreamStatus.get(stream);
					if(status == null){
						// Type 3 passes both server and source ids and both codecs; type 2 passes
						// 0 for every audio id and codec; type 1 passes 0 for the video ids,
						// codec, bitrate and size. The server ids are kept in play_vid and
						// play_aid for rePlay and stopPlay.
						if(stream.getVideoType() == 3){
							status = bkrtc_impl.GetInstance().AveStartPlayStream(stream.getVideoType(),
									m_vid,m_aid,stream.getVid(), stream.getAid(), 2,
									VideoCodecType.getTypeByFlag(stream.getVideoCodecCode()).getCode(),stream.getMaxBitrate(),
									stream.getWidth(),stream.getHeight(),
									AudioCodecType.getTypeByFlag(stream.getAudioCodecCode()).getCode(),
									mediaJson(), ip, port);
							status.play_vid = m_vid;
							status.play_aid = m_aid;
						} else if(stream.getVideoType() == 2){
							status = bkrtc_impl.GetInstance().AveStartPlayStream(stream.getVideoType(),
									m_vid,0L, stream.getVid(), 0L,
									2,VideoCodecType.getTypeByFlag(stream.getVideoCodecCode()).getCode(),stream.getMaxBitrate(),stream.getWidth(),stream.getHeight(),
									0,
									mediaJson(), ip, port);
							status.play_vid = m_vid;
							status.play_aid = 0;
						} else if(stream.getVideoType() == 1){
							status = bkrtc_impl.GetInstance().AveStartPlayStream(stream.getVideoType(),
									0L,m_aid,0L,stream.getAid(),
									2, 0,0,0,0,
									AudioCodecType.getTypeByFlag(stream.getAudioCodecCode()).getCode(),
									mediaJson(), ip, port);
							status.play_vid = 0;
							status.play_aid = m_aid;
						} 
						// The stream's video type must be 1, 2 or 3, because status is assigned
						// only in those branches.
						status.play_video_type = stream.getVideoType();
					} else {
						// An existing status only takes the id of the side being added, and
						// becomes type 3 because the other side was already playing.
						if(stream.getVideoType() == 1){
							status.play_aid = m_aid;
						}
						if(stream.getVideoType() == 2){
							status.play_vid = m_vid;
						}
						status.play_video_type = 3;
					}

					// On -1 the native stream is stopped with the server ids and the caller gets
					// onStreamPlayError; a new status is not stored.
					if(status.return_value == -1){
						bkrtc_impl.GetInstance().AveStopPlayStream(status.play_stream_id, stream.getVideoType(),m_vid, m_aid);
						listener.onStreamPlayError(surfaceView);

					}else{
						boolean hasVideo = (stream.getVideoType() == 2 || stream.getVideoType() == 3) ? true : false;
						boolean hasAudio = (stream.getVideoType() == 1 || stream.getVideoType() == 3) ? true : false;

						if(hasVideo){
							// A video play needs a non-null view. The view is initialised with the
							// engine's shared EGL context before a VideoRenderer wraps it, and the
							// renderer is kept in the status so stopPlay detaches the same native
							// renderer.
							surfaceView.init(bkrtc_impl.GetInstance().Egl().getEglBaseContext(), null);
							VideoRenderer r = new VideoRenderer(surfaceView);
							status.renderer = r;
							bkrtc_impl.GetInstance().AveStartRendererVideo(status.play_stream_id, r.nativeVideoRenderer);

							bkrtc_impl.GetInstance().AveSetVideoReceiveCodec(status.play_stream_id, VideoCodecType.getTypeByFlag(stream.getVideoCodecCode()).getCode(), streamToVideoCodecInst(stream));
						}
						if(hasAudio){
							bkrtc_impl.GetInstance().AveStartAudioReceive(status.play_stream_id);
							bkrtc_impl.GetInstance().AveStartAudioPlayout(status.play_stream_id);
						}

						// Audio-only plays may pass a null view, which is stored as a Null marker;
						// getPlaySurfaceView turns it back into null.
						mPlayStreamSurface.put(stream, surfaceView == null ? new Null() :  surfaceView);	
						mPlayStreamStatus.put(stream, status);		

						listener.onStreamPlaySuccess(stream, surfaceView);
					}
				}
			}

			@Override
			public void requestDidFailed(int requestId) {
				listener.onStreamPlayError(surfaceView);
			}
		};
		// The body is built from the announced stream, and udpSub returns the address and ids the
		// callback above reads.
		StreamBlock streamBlock = new StreamBlock(stream);
		HttpUtils.startPostAsyncRequest(Url.getInstance().udpSub(), streamBlock.udpSubJson().toString(), 0, n);
	}

	/**
	 * Stops only the preview camera of a published stream; the native publish and the maps remain,
	 * so startCapture can resume it. The stream must be in mPublishStreamStatus.
	 */
	public void stopCapture(Stream stream){
		StreamStatus status1 = mPublishStreamStatus.get(stream);
		if (status1.camera != null) status1.camera.stopCapture();
	}

	/**
	 * Restarts the stored camera on the given view and reapplies rotation and stream id the way
	 * the publish path does; the status must already hold a camera.
	 */
	public void startCapture(Stream stream, SurfaceView bSurfaceView){
		Log.e(TAG, "startCapture");
		StreamStatus status1 = mPublishStreamStatus.get(stream);
		status1.camera.startCapture(bSurfaceView.getHolder(), stream.getWidth(), stream.getHeight(),stream.getMaxFramerate());
		status1.camera.setPreviewRotation(getRotation(status1.device_id));
		status1.camera.SetStreamId(status1.publish_stream_id);

	}

	/**
	 * Stops one side, chosen by the stream's own type. Audio (1) stops receive and playout, then
	 * either tears down an audio-only status or turns a combined status into video (2). Video (2)
	 * detaches the renderer and removes the view, then tears down or turns the status into audio
	 * (1). Type 3 stops everything. Returns the removed view for video types, otherwise null.
	 */
	public SurfaceView stopPlay(final Stream stream){
		synchronized (this) {
			if (!isPlay(stream)) {
				return null;
			}
			StreamStatus status = mPlayStreamStatus.get(stream);
			if(stream.getVideoType() == 1){
				bkrtc_impl.GetInstance().AveStopAudioReceive(status.play_stream_id);//音频
				bkrtc_impl.GetInstance().AveStopAudioPlayout(status.play_stream_id);

				if(status.play_video_type == 1){
					bkrtc_impl.GetInstance().AveStopPlayStream(status.play_stream_id, stream.getVideoType(),status.play_vid, status.play_aid);
					mPlayStreamStatus.remove(stream);
					mPlayStreamSurface.remove(stream);
				} else if(status.play_video_type == 3){
					// The view entry stays in place because the video side still renders into it.
					status.play_aid = 0;
					status.play_video_type = 2;
				}
				return null;
			}
			else if(stream.getVideoType() == 2){
				Object obj = mPlayStreamSurface.remove(stream);		

				// status.renderer was set by the video branch of startPlay; it is detached before
				// any native stop.
				bkrtc_impl.GetInstance().AveStopRendererVideo(status.play_stream_id, status.renderer.nativeVideoRenderer);

				if(status.play_video_type == 2){
					bkrtc_impl.GetInstance().AveStopPlayStream(status.play_stream_id, stream.getVideoType(),status.play_vid, status.play_aid);
					mPlayStreamStatus.remove(stream);
				} else if(status.play_video_type == 3){
					status.play_vid = 0;
					status.play_video_type = 1;
				}
				return obj == null ? null : (SurfaceView) obj;
			}
			else if(stream.getVideoType() == 3){
				bkrtc_impl.GetInstance().AveStopAudioReceive(status.play_stream_id);
				bkrtc_impl.GetInstance().AveStopAudioPlayout(status.play_stream_id);

				Object obj = mPlayStreamSurface.remove(stream);	
				bkrtc_impl.GetInstance().AveStopRendererVideo(status.play_stream_id, status.renderer.nativeVideoRenderer);

				bkrtc_impl.GetInstance().AveStopPlayStream(status.play_stream_id, stream.getVideoType(),status.play_vid, status.play_aid);
				mPlayStreamStatus.remove(stream);
				return obj == null ? null : (SurfaceView) obj;
			}
			return null;
		}
	}

	//停止播放
	public SurfaceView stopPlay() {
		// Like the no-argument stopPublish, this acts only when exactly one view entry exists.
		if (mPlayStreamSurface.size() == 1) {
			Stream stream = mPlayStreamSurface.entrySet().iterator().next().getKey();
			return stopPlay(stream);
		}
		return null;
	}

	/**
	 * Sends the flag to every stored play status using its play stream id; nothing is sent while
	 * mPlayStreamSurface is empty.
	 */
	public void setInputMuted(boolean isMuted){		
		if(isPlay())
			for(Map.Entry<Stream, StreamStatus> map:mPlayStreamStatus.entrySet()){
				StreamStatus state = map.getValue();
				bkrtc_impl.GetInstance().AveSetInputMute(state.play_stream_id, isMuted);
			}
	}

	public void setLoudspeakerStatus(boolean isLoudspeaker) {
		bkrtc_impl.GetInstance().AveSetLoudspeakerStatus(isLoudspeaker);
	}

	public void setSpeakerVolume(int volume) {			
		bkrtc_impl.GetInstance().AveSetSpeakerVolume(volume);
	}


	//流是否相同
	public boolean isSameStream(Stream stream0, Stream stream1){
		// Two nulls count as the same and one null as different; otherwise only aid and vid are
		// compared, so streams that differ in other fields still match.
		if (stream0 == null && stream1 == null) return true;
		if (stream0 == null || stream1 == null) return false;
		return stream0.getAid() == stream1.getAid() && stream0.getVid() == stream1.getVid();	
	}

	//获取流的渲染
	public SurfaceView getPlaySurfaceView(Stream stream){
		// Returns null both for an unknown stream and for an audio-only stream stored with the
		// Null marker.
		Object obj = mPlayStreamSurface.get(stream);
		if (obj instanceof Null) return null;
		return (SurfaceView) obj;
	}	

	//流ID 
	final String getStreamId(long aid, long vid) {
		// Joins aid and vid with an underscore: aid 12 and vid 34 give "12_34", the id used in the
		// create and delete requests.
		return new StringBuilder().append(aid).append("_").append(vid).toString();
	}

	//进入后台
	public void applicationWillResignActive(){
		// Stops only the preview camera of each published video stream (type 2 or 3) that has a
		// real view; the native publish and the maps stay intact, so applicationDidBecomeActive
		// can restart capture.
		if (isPublish()) {
			Stream stream;
			for (Map.Entry<Stream, Object> map : mPublishStreamSurface.entrySet()) {
				stream = map.getKey();
				Object obj = mPublishStreamSurface.get(stream);
				if(obj == null){obj = createSurfaceView(BukaSDK.getInstance().getContext());}
				if (obj instanceof SurfaceView && (stream.getVideoType() == 2 || stream.getVideoType() == 3)) {
					stopCapture(stream);
				}
			}
		}
	}

	//进入前台
	public void applicationDidBecomeActive(StreamListener streamListener){
		// Restarts capture on the stored view of each published video stream and, when a listener
		// is given, reports onStreamPublishSuccess again. Streams published without a view are
		// skipped because their Null marker is not a SurfaceView.
		if (isPublish()) {
			Stream stream;
			for (Map.Entry<Stream, Object> map : mPublishStreamSurface.entrySet()) {
				stream = map.getKey();
				Object obj = mPublishStreamSurface.get(stream);
				if(obj == null){obj = createSurfaceView(BukaSDK.getInstance().getContext());}
				StreamStatus status = mPublishStreamStatus.get(stream);	
				if (obj instanceof SurfaceView && (stream.getVideoType() == 2 || stream.getVideoType() == 3)) {
					startCapture(stream, (SurfaceView)obj);
					if (streamListener != null) {
						streamListener.onStreamPublishSuccess(stream, (SurfaceView)obj);
					}
				}
			}
		}
	}



	private static class LazyHolder {
		private static final MediaManager INSTANCE = new MediaManager();
	}

	/**
	 * Marker stored in both surface maps for a stream with no view, so those maps never hold null
	 * values and instanceof checks can tell the two cases apart.
	 */
	class Null{

	}

	//播放音频
	// audio variables
	private int _samplesPerSec;
	private int _channels;
	private int _bitsPerSample; 
	private int _bufsize;
	private int _minbufsize;
	private int _mPlayOffset;
	private byte[] _data;
	private ByteBuffer _playBuffer;

	/**
	 * Fair-ordered queue of PCM buffers, recreated with capacity 5000 by every AveAudioPlay call
	 * and drained by the AudioPlay thread.
	 */
	ArrayBlockingQueue<byte[]> streamDatain;


	/**
	 * Declared volatile so the AudioPlay thread sees the false written by AveAudioDestroy and
	 * leaves its loop.
	 */
	volatile boolean m_run;


	/**
	 * Sets up PCM playback for 1 or 2 channels at 8 or 16 bits. The old track is released only
	 * when the new format is one of those four, so any other format keeps the previous track. Each
	 * branch sizes the AudioTrack with AudioTrack.getMinBufferSize and allocates _data from the
	 * first track's size, and the queue is rebuilt on every call.
	 */
	public void AveAudioPlay(int samplesPerSec, int channels, int bitsPerSample){
		_samplesPerSec = samplesPerSec;
		_channels = channels;
		_bitsPerSample = bitsPerSample;
		_minbufsize = 0;

		_mPlayOffset = 0;
		m_run = true;

		if (_trackplayer != null && (channels == 1 || channels == 2) && (bitsPerSample == 8 || bitsPerSample == 16)) {
			_trackplayer.release();
		}
		if(channels == 1){
			if(bitsPerSample == 8){
				int minPlayBufSize = AudioTrack.getMinBufferSize(samplesPerSec,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_8BIT);
				_bufsize = minPlayBufSize;
				_trackplayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL, samplesPerSec,AudioFormat.CHANNEL_OUT_MONO, 
						AudioFormat.ENCODING_PCM_8BIT, minPlayBufSize, AudioTrack.MODE_STREAM);
				_minbufsize = _bufsize;
			}else if(bitsPerSample == 16){		
				int minPlayBufSize = AudioTrack.getMinBufferSize(samplesPerSec,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				_bufsize = minPlayBufSize;
				_trackplayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL, samplesPerSec, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT,minPlayBufSize, AudioTrack.MODE_STREAM);
				_minbufsize = _bufsize;	

				int minPlayBufSize_2 = AudioTrack.getMinBufferSize(samplesPerSec,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);

				_bufsize = minPlayBufSize_2;
				_trackplayer.release();
				_trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC, samplesPerSec, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT,minPlayBufSize_2, AudioTrack.MODE_STREAM);

			}
			_data = new byte[_minbufsize];			
		}else if(channels == 2){
			if(bitsPerSample == 8){
				int minPlayBufSize = AudioTrack.getMinBufferSize(samplesPerSec,
						AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_8BIT);
				_bufsize = minPlayBufSize;
				_trackplayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL, samplesPerSec,AudioFormat.CHANNEL_OUT_STEREO, 
						AudioFormat.ENCODING_PCM_8BIT, minPlayBufSize, AudioTrack.MODE_STREAM);
				_minbufsize = _bufsize;
			}else if(bitsPerSample == 16){		
				int minPlayBufSize = AudioTrack.getMinBufferSize(samplesPerSec,
						AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_16BIT);
				_bufsize = minPlayBufSize;
				_trackplayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL, samplesPerSec, AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_16BIT,minPlayBufSize, AudioTrack.MODE_STREAM);
				_minbufsize = _bufsize;
			}
			_data = new byte[_minbufsize];	
		}
		streamDatain = new ArrayBlockingQueue<byte[]>(5000,true); 
	}


	//write pcm src
	private boolean          _doPlayInit = true;
	private int              _playPosition = 0;
	private byte[]           _tempBufPlay;
	private int              _bufferedPlaySamples = 0;

	AudioTrack _trackplayer = null;

	/**
	 * Writes nSamples bytes to the track and returns an estimate of what is still buffered.
	 * Written bytes are halved and added, then the frames the playback head moved since the last
	 * call are subtracted. Example: the first call writes 640 bytes with the head at 100, giving
	 * 320 - 100 = 220 buffered and a stored position of 100. Returns -2 without a track and -1 on
	 * a short write.
	 */
	public int PlayAudio(byte[] audioSamples, int nSamples) {
		if (null ==_trackplayer)
		{
			return -2;
		}
		// _doPlayInit limits the priority raise to the first call, so it applies to whichever
		// thread calls first; any failure is ignored.
		if (_doPlayInit)
		{
			try{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			}catch (Exception e) {}
			_doPlayInit = false;
		}
		int written = 0;
		_tempBufPlay=audioSamples;
		written = _trackplayer.write(_tempBufPlay, 0, nSamples);

		_bufferedPlaySamples += written>>1;
		int samplesToPlay = _trackplayer.getPlaybackHeadPosition();
		// A head position below the last recorded one restarts counting from 0, so the difference
		// subtracted below stays non-negative.
		if (samplesToPlay < _playPosition)
		{
			_playPosition = 0;
		}
		// The 16-bit mono branch ends by replacing the track with one at samplesPerSec on
		// STREAM_MUSIC, and _bufsize is reset to that track's minimum, while _minbufsize and _data
		// keep the size computed for the first track.
		_bufferedPlaySamples -= (samplesToPlay-=_playPosition);
		_playPosition += samplesToPlay;
		if (written != nSamples)
		{
			return -1;
		}
		return _bufferedPlaySamples;		
	}


	/**
	 * This wrapper and those that follow do nothing when no track exists, for example before
	 * AveAudioPlay or after AveAudioDestroy.
	 */
	public void AveAudioStartPlay(){
		if(null!=_trackplayer)
		{
			_trackplayer.play();
		}
	}

	public void AveAudioPausePlay(){
		if(null!=_trackplayer)
		{
			_trackplayer.pause();
		}
	}

	public void AveAudioWrite(byte[] buff, int nlen){
		if(null!=_trackplayer)
		{
			_trackplayer.write(buff, 0, nlen);
		}

	}

	public void AveAudioStopPlay(){
		if(null!=_trackplayer)
		{
			_trackplayer.stop();
		}	

	}

	/**
	 * Clears m_run so the AudioPlay loop exits at its next check, then releases the track and sets
	 * it to null so the wrappers skip it.
	 */
	public void AveAudioDestroy(){
		m_run = false;
		if(null!=_trackplayer)
		{
			_trackplayer.release(); 
			_trackplayer = null;
		}
	}


	/**
	 * Expects AveAudioPlay to have created both the queue and the track. Example: once 3001
	 * buffers are queued, m_hasFull turns true and every buffer, including any added meanwhile, is
	 * written before it turns false again. While waiting, the loop keeps re-checking without
	 * blocking, and take() runs only when at least one buffer is queued.
	 */
	public void AudioPlay(){
		new Thread(
				new Runnable()
				{
					@Override
					public void run()
					{
						AveAudioStartPlay();
						boolean m_hasFull=false;

						while(m_run){
							try{
								int M =streamDatain.size();
								// start draining once the queue has filled past 3000 buffers, stop when it is empty
								if(streamDatain.size()>3000){
									m_hasFull=true;
								};

								if(streamDatain.size()<1){
									m_hasFull=false;
								}

								if(m_hasFull){

									byte []array = streamDatain.take();
									if(array.length>0){
										_trackplayer.write(array, 0, array.length);
									}
								}
								Log.v("qh", "11111111111111"+Integer.toString(M));
							}catch (InterruptedException e){
								e.printStackTrace();
							}
						}
						AveAudioStopPlay();
					}
				}
		).start();
	}

	/**
	 * Adds the announced stream and, only when no stream with the same aid and vid was present,
	 * notifies listeners of the creation and then of the change; a duplicate returns false without
	 * notifying anyone.
	 */
	public boolean streamCreated(StreamBlock streamBlock){
		Stream s = (Stream) streamBlock.bean();
		if (addStream(s)) {
			onStreamCreated(s);
			onStreamChanged();
			return true;
		}
		return false;
	}

	/**
	 * Listeners get the list entry that was removed, not the incoming bean, followed by
	 * onStreamChanged; when nothing matches, the method returns false without notifying.
	 */
	public boolean streamDestroyed(StreamBlock streamBlock) {
		Stream s = (Stream) removeStream(streamBlock.bean());
		if (s != null) {
			onStreamDestroyed(s);
			onStreamChanged();
			return true;
		}
		return false;
	}


	//add a stream
	public boolean addStream(Stream s) {
		// A linear scan with isSameStream refuses a duplicate aid and vid pair, so the list holds
		// at most one entry per pair when it is filled only through this method.
		boolean isExist = false;
		for (Stream stream : getStreamArr()) {
			if (isSameStream(s, stream)) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			streamArrValue.add(s);
		}
		return !isExist;
	}

	//remove a stream
	public Stream removeStream(Stream s) {
		// Removes by index inside the loop and breaks at once, so the shifted indices are never
		// read; null entries are skipped, and null is returned when nothing matches.
		Stream stream = null;
		for (int i = 0; i < this.getStreamArr().size(); ++i) {
			Stream st =(Stream) this.getStreamArr().get(i);
			if (st != null && isSameStream(s, st)) {
				stream = (Stream) this.getStreamArr().remove(i);
				break;
			}
		}
		return stream;
	}

	//get stream array
	public List<Stream> getStreamArr() {
		// Returns the backing list itself, so changes a caller makes alter the manager's state and
		// the lookups in the disconnect handlers.
		return streamArrValue;
	}
	//clear
	public void clearStreamArr() {
		streamArrValue.clear();
	}

	private final int TAG_REQUEST_CREATE = 1;
	private final int TAG_REQUEST_DESTROYED = 2;

	//变化
	public void onStreamChanged() {
		// Each of these three methods calls the same callback on every listener in list order.
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onStreamChanged();
		}
	}

	//创建
	public void onStreamCreated(Stream stream) {
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onStreamCreated(stream);
		}
	}
	//销毁
	public void onStreamDestroyed(Stream stream) {
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onStreamDestroyed(stream);
		}
	}

	private static final String[] MANDATORY_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.MODIFY_AUDIO_SETTINGS", "android.hardware.camera", "android.hardware.camera.autofocus", "android.permission.ACCESS_NETWORK_STATE", "android.hardware.wifi", "android.permission.CAMERA", "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO", "android.permission.INTERNET", "android.permission.WAKE_LOCK"};
	/**
	 * Streams announced by the room, in arrival order, kept apart from the publish and play maps,
	 * which hold only streams this manager started.
	 */
	private ArrayList<Stream> streamArrValue = new ArrayList<Stream>();
	//publish
	Map<Stream, Object> mPublishStreamSurface = new HashMap<Stream, Object>();
	/**
	 * This map, the surface map above and the block map below share one key set:
	 * startPublishWithLocalCamera adds to all three and stopPublish removes from all three.
	 */
	Map<Stream, StreamStatus> mPublishStreamStatus = new HashMap<Stream, StreamStatus>();
	Map<Stream, StreamBlock> mPublishStreamBlock = new HashMap<Stream, StreamBlock>();

	//play
	Map<Stream, Object> mPlayStreamSurface = new HashMap<Stream, Object>();
	/**
	 * Play state can outlive the view entry: stopPlay on the video side of a combined status
	 * removes the view but keeps the status for audio, while stopPlay on the audio side keeps
	 * both.
	 */
	Map<Stream, StreamStatus> mPlayStreamStatus = new HashMap<Stream, StreamStatus>();

	int tt=0;
}
