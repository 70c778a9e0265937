/*
 * Opens an Android camera on its own looper thread, sets its preview size, frame-rate range and
 * NV21 format, and passes each preview frame to bkrtc_impl with the current stream id, preview
 * size and rotation. The public synchronized methods run on the caller's thread. They post work to
 * the camera thread's Handler, then block on an Exchanger until that work hands back a result, so
 * the Camera calls they make run on one thread. setPreviewRotation and the surface callbacks do
 * nothing until startCapture has opened a camera. The brun flag makes startCapture stop a running
 * capture first and makes stopCapture a no-op when nothing runs.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.minerel.bkrtc_impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Exchanger;

public class BuKaCamera implements Camera.PreviewCallback, SurfaceHolder.Callback{
	private static final String TAG = "WEBRTC-JC";
	/**
	 * Id passed to Camera.open and Camera.getCameraInfo; the constructor and ChangeCamera
	 * overwrite it.
	 */
	private int camera_id = 1;
	Camera camera;
	private int frameCount;
	private long lastCaptureTimeMs;
	 private CameraThread cameraThread;
	 private Handler cameraThreadHandler;
	 private int mCameraWidth;
	 private int mCameraHeight;
	 /**
	  * Static, so one holder is shared by every instance; the camera thread reads it when
	  * starting, and surfaceCreated replaces it.
	  */
	 static SurfaceHolder localPreview;
	 private int mWidth;
	 private int mHeight;
	 private Context context_;
	 /**
	  * Allocated once in the constructor and refilled by getCameraInfo whenever the facing is
	  * needed.
	  */
	 private final Camera.CameraInfo info;
	 /**
	  * Rotation sent with every frame; setPreviewRotation replaces it.
	  */
	 private int rota_ = 270;
	 private int maxFps;
	/**
	 * Number of preview buffers allocated up front for the buffered preview callback.
	 */
	private final int numCaptureBuffers = 3;
	/**
	 * True from startCapture until stopCapture, so neither runs its work twice in a row.
	 */
	private boolean brun = false;

	/**
	 * Sent with every frame so the receiver can tell streams apart.
	 */
	private int stream_id=0;
	/**
	 * Returns -1 when the current and requested ids match. Otherwise it stops any running capture
	 * and restarts with the new id, reusing the holder, size and fps of the last startCapture. It
	 * returns 0 whatever startCapture reports.
	 */
	public synchronized int ChangeCamera( int id, int cur_camera,final int camera_id_) {
		if(cur_camera==camera_id_)
			return -1;
		if(brun==true)
		{
			stopCapture();
			brun = false;
		}
		this.camera_id = camera_id_;
		startCapture(localPreview, mWidth,  mHeight,  maxFps);
		brun = true;
		
		return 0;
	}
	/**
	 * A negative id is ignored and the previous one kept; the result is always 0.
	 */
	public synchronized int SetStreamId(final int stream_id_)
	{
		if(stream_id_>= 0)
			this.stream_id = stream_id_;
		return 0;
	}
	/**
	 * Stops any running capture, spawns a CameraThread, waits for its Handler, posts the camera
	 * setup to it and returns the success flag that the setup hands back.
	 */
	public synchronized boolean startCapture(final SurfaceHolder localPreview,final int mWidth,final int mHeight,final int maxFps){
		if(brun==true)
		{
			stopCapture();
			brun = false;
		}
		brun = true;
		Log.d(TAG, "startCapture: " + mWidth + "x" + mHeight + "@" +maxFps);

		// stopCapture clears both fields, so a non-null value here means a camera thread was never
		// torn down.
		if (cameraThread != null || cameraThreadHandler != null) {
	      throw new RuntimeException("Camera thread already started!");
		}
		
	   final Exchanger<Handler> handlerExchanger = new Exchanger<Handler>();
	   cameraThread = this.new CameraThread(handlerExchanger);
	   cameraThread.start();
	   // Blocks until CameraThread has prepared its Looper and built the Handler, so the post
	   // below has a live queue to land in.
	   cameraThreadHandler = BuKaCamera.exchange(handlerExchanger, (Handler) null);
		//这个函数当前在java线程里，但实际上camera我们仍在CameraThread线程里工作，final的成员变量也必须
		//通过此方法传值。
	   BuKaCamera.localPreview = localPreview;
	   this.maxFps = maxFps;
	
	  final Exchanger<Boolean> result = new Exchanger<Boolean>();
	    // Opening and configuring on the camera thread keeps every Camera call for this session on
	    // that thread, which onPreviewFrame checks.
	    cameraThreadHandler.post(new Runnable() {
	        @Override public void run() {
	          startCaptureOnCameraThread(mWidth, mHeight, maxFps, result);
	        }
	    });
	    // The requested size, not the chosen preview size; ChangeCamera reuses it to restart.
	    this.mWidth = mWidth;
	    this.mHeight = mHeight;
	   
	    // Blocks until startCaptureOnCameraThread exchanges exactly one true or false on result.
	    return BuKaCamera.exchange(result, false); // |result| is a boolean.
	}
	/**
	 * Runs on the camera thread and exchanges on result exactly once on each path: false with no
	 * holder, true after the preview starts, false after any IOException or RuntimeException. On
	 * failure it also releases a camera that was already opened.
	 */
	final void startCaptureOnCameraThread(
			int width, int height, int framerate, Exchanger<Boolean> result) {
			Throwable error = null;
			try {
				
				// Without a holder the camera is not opened and the caller gets false.
				if(localPreview==null)
				{
					BuKaCamera.exchange(result, false);
					return;
				}
				camera = Camera.open(camera_id);
				// Registered so that surfaceCreated and surfaceDestroyed can attach and detach the
				// display later.
				localPreview.addCallback(this);
				// The display is attached now only if the surface already exists; otherwise
				// surfaceCreated attaches it.
				if (localPreview.getSurface() != null
						&& localPreview.getSurface().isValid()) 
				{
						camera.setPreviewDisplay(localPreview);					
				}	
		

				
				Camera.Parameters parameters = camera.getParameters();
				if (parameters.isVideoStabilizationSupported()) {
					parameters.setVideoStabilization(true);
				}
				// real_width_ takes the longer side, real_height_ the shorter one
				int real_width_ = width, real_height_ = height;
				if(real_width_ < real_height_)
				{
					real_width_ = height;
					real_height_ = width;
				}
				Log.e(TAG," width : "+real_width_ + " height : "+real_height_);
				// For example, both 640x480 and 480x640 give 640/480 = 1.333…, which matches 4/3
				// below.
				double inputRatio = (double)real_width_ / (double)real_height_;
				List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
				List<Camera.Size> ratio16x9 = new ArrayList<Camera.Size>();
				List<Camera.Size> ratio4x3 = new ArrayList<Camera.Size>();
				
				
				
				// Exact double equality: a size joins a bucket only when width/height gives the
				// same double as 16/9 or 4/3. So 1280x720 goes to 16:9 and 640x480 to 4:3, while
				// 352x288 joins neither.
				for(int i=0;i<previewSizeList.size(); i++)
				{
					Camera.Size mSize = (Camera.Size)previewSizeList.get(i);
					double retio = (double)mSize.width / (double)mSize.height;
					if(retio == 16/(double)9)
					{
						ratio16x9.add(mSize);
					}else if(retio == 4/(double)3)
						ratio4x3.add(mSize);
				}
				int mCameraWidth_ = 0, mCameraHeight_ = 0;
				// In each bucket loop, sizes at least as large as the request in both dimensions
				// qualify. A later one replaces the pick only if it is no larger in both. For a
				// 1280x720 request over {1920x1080, 1280x720}, 1920x1080 is taken first and then
				// replaced by 1280x720. The second bucket is searched only when the first is
				// empty, not when the first has no size large enough.
				if(inputRatio == 16/(double)9)
				{
					if(ratio16x9.size()!=0)
					{
						for(int i=0;i<ratio16x9.size();i++)
						{
							Camera.Size mSize = (Camera.Size)ratio16x9.get(i);
							if((real_width_ <= mSize.width) && (real_height_ <= mSize.height) )
							{
								if((mCameraWidth_==0) || (mCameraHeight_==0))
								{
									mCameraWidth_ = mSize.width;
									mCameraHeight_ = mSize.height;
								}else
								{
									if((mCameraWidth_ >= mSize.width) && (mCameraHeight_ >= mSize.height))
									{
										mCameraWidth_ = mSize.width;
										mCameraHeight_ = mSize.height;
									}
								}
							}
						}
					}else if(ratio4x3.size()!=0)
					{
						for(int i=0;i<ratio4x3.size();i++)
						{
							Camera.Size mSize = (Camera.Size)ratio4x3.get(i);
							if((real_width_ <= mSize.width) && (real_height_ <= mSize.height) )
							{
								if((mCameraWidth_==0) || (mCameraHeight_==0))
								{
									mCameraWidth_ = mSize.width;
									mCameraHeight_ = mSize.height;
								}else
								{
									if((mCameraWidth_ >= mSize.width) && (mCameraHeight_ >= mSize.height))
									{
										mCameraWidth_ = mSize.width;
										mCameraHeight_ = mSize.height;
									}
								}
							}
						}
					}
				}else if(inputRatio == (4/(double)3))
				{
					if(ratio4x3.size()!=0)
					{
						for(int i=0;i<ratio4x3.size();i++)
						{
							Camera.Size mSize = (Camera.Size)ratio4x3.get(i);
							if((real_width_ <= mSize.width) && (real_height_ <= mSize.height) )
							{
								if((mCameraWidth_==0) || (mCameraHeight_==0))
								{
									mCameraWidth_ = mSize.width;
									mCameraHeight_ = mSize.height;
								}else
								{
									if((mCameraWidth_ >= mSize.width) && (mCameraHeight_ >= mSize.height))
									{
										mCameraWidth_ = mSize.width;
										mCameraHeight_ = mSize.height;
									}
								}
							}
						}
					}else if(ratio16x9.size()!=0)
					{
						for(int i=0;i<ratio16x9.size();i++)
						{
							Camera.Size mSize = (Camera.Size)ratio16x9.get(i);
							if((real_width_ <= mSize.width) && (real_height_ <= mSize.height) )
							{
								if((mCameraWidth_==0) || (mCameraHeight_==0))
								{
									mCameraWidth_ = mSize.width;
									mCameraHeight_ = mSize.height;
								}else
								{
									if((mCameraWidth_ >= mSize.width) && (mCameraHeight_ >= mSize.height))
									{
										mCameraWidth_ = mSize.width;
										mCameraHeight_ = mSize.height;
									}
								}
								
							}
						}
					}
				}else
				{
					if(ratio16x9.size()!=0)
					{
						for(int i=0;i<ratio16x9.size();i++)
						{
							Camera.Size mSize = (Camera.Size)ratio16x9.get(i);
							if((real_width_ <= mSize.width) && (real_height_ <= mSize.height) )
							{
								if((mCameraWidth_==0) || (mCameraHeight_==0))
								{
									mCameraWidth_ = mSize.width;
									mCameraHeight_ = mSize.height;
								}else
								{
									if((mCameraWidth_ >= mSize.width) && (mCameraHeight_ >= mSize.height))
									{
										mCameraWidth_ = mSize.width;
										mCameraHeight_ = mSize.height;
									}
								}
							}
						}
					}else if(ratio4x3.size()!=0)
					{
						for(int i=0;i<ratio4x3.size();i++)
						{
							Camera.Size mSize = (Camera.Size)ratio4x3.get(i);
							if((real_width_ <= mSize.width) && (real_height_ <= mSize.height) )
							{
								if((mCameraWidth_==0) || (mCameraHeight_==0))
								{
									mCameraWidth_ = mSize.width;
									mCameraHeight_ = mSize.height;
								}else
								{
									if((mCameraWidth_ >= mSize.width) && (mCameraHeight_ >= mSize.height))
									{
										mCameraWidth_ = mSize.width;
										mCameraHeight_ = mSize.height;
									}
								}
							}
						}
					}
				}

				// The whole supported list is searched with the same rule when neither bucket
				// yielded a size.
				if((mCameraWidth_==0) || (mCameraHeight_==0))
				{	
					for(int i=0;i<previewSizeList.size(); i++){
						Camera.Size mSize = (Camera.Size)previewSizeList.get(i);
						if((real_width_<=mSize.width) && (real_height_<=mSize.height))
						{
							if((mCameraWidth_==0) || (mCameraHeight_==0))
							{
								mCameraWidth_ = mSize.width;
								mCameraHeight_ = mSize.height;
							}else
							{
								if((mCameraWidth_ >= mSize.width) && (mCameraHeight_ >= mSize.height))
								{
									mCameraWidth_ = mSize.width;
									mCameraHeight_ = mSize.height;
								}
							}
						}
					}
				}
				// No supported size covers the request; the catch below turns this into a false
				// result.
				if((mCameraWidth_==0) || (mCameraHeight_==0))
					throw new RuntimeException("Camera is not support preview size");
				// Kept for onPreviewFrame, which sends these dimensions with every frame.
				mCameraWidth = mCameraWidth_;
				mCameraHeight = mCameraHeight_;
			
				Log.e(TAG,"Camera preview size: " + mCameraWidth_ + " - " + mCameraHeight_);
				parameters.setPreviewSize(mCameraWidth_, mCameraHeight_);

				int currentRangeMin = 0;
				int currentRangeMax = 0;
				// Fps ranges from the Camera API are scaled by 1000, so 15 fps becomes 15000.
				int framerateTmp = framerate * 1000;
				int maxFps;
				int minFps;
				int min_index_min = -1;
				int min_index_max = -1;
				int cur_max = 0;
				int cur_min = 0;
				
				List<int[]> mRangeList = parameters.getSupportedPreviewFpsRange();
				
				// Among ranges that contain the target, the first one found is taken. A later one
				// replaces it when its max is lower, or when the max is equal and its min is
				// higher. For a target of 15000, [15000,15000] replaces [7000,30000]. For ranges
				// that miss the target, the loop notes the one with the lowest min above it and
				// the one with the highest max below it.
				for(int i=0;i<mRangeList.size();i++)
				{
					minFps = mRangeList.get(i)[0];
					maxFps = mRangeList.get(i)[1];
					if((framerateTmp >= minFps) && (framerateTmp<=maxFps))
					{
						if(currentRangeMax < framerateTmp)
						{
							currentRangeMin = minFps;
							currentRangeMax = maxFps;
							
						}else if (currentRangeMax > maxFps) {
							currentRangeMin = minFps;
							currentRangeMax = maxFps;
						}else if  ((currentRangeMax == maxFps) && (currentRangeMin < minFps)) {
							currentRangeMin = minFps;
							currentRangeMax = maxFps;
						}
					}else
					{
						if(framerateTmp < minFps)
						{
							if(min_index_min == -1)
							{
								cur_min = minFps;
								min_index_min = i;
							}else if (cur_min > minFps)
							{
								cur_min = minFps;
								min_index_min = i;
							}
						}else if (framerateTmp > maxFps)
						{
							if(min_index_max == -1)
							{
								cur_max = maxFps;
								min_index_max = i;
							}else if (cur_max < maxFps)
							{
								cur_max = maxFps;
								min_index_max = i;
							}
						}
					}
				}
				// No range contained the target. A target below every noted min uses the range
				// with the lowest min, and one above uses the range with the highest max. For
				// example, a target of 60000 against [15000,30000] selects that range.
				if((currentRangeMin == 0) || (currentRangeMax == 0))
				{
					if (framerateTmp < cur_min) {
						currentRangeMin = mRangeList.get(min_index_min)[0];
						currentRangeMax = mRangeList.get(min_index_min)[1];
					}else if (framerateTmp > cur_max) {
						currentRangeMin = mRangeList.get(min_index_max)[0];
						currentRangeMax = mRangeList.get(min_index_max)[1];
					}
				}
				Log.e(TAG, "Camera preview mfps range: " + currentRangeMin + " - " + currentRangeMax);
				
				parameters.setPreviewFpsRange(currentRangeMin, currentRangeMax);
				
				
				// NV21 fixes both the buffer size computed below and the byte layout passed on
				// with each frame.
				parameters.setPreviewFormat(ImageFormat.NV21);

				List<String> focusModes = parameters.getSupportedWhiteBalance();
				if(null != focusModes)
				{
					if (focusModes.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
		                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		            }
				}

				focusModes = parameters.getSupportedSceneModes();
				if(null != focusModes)
				{
					if (focusModes.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
		                parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
		            }
				}
				
				List<String> supportedFocusModes = parameters
						.getSupportedFocusModes();
				if (supportedFocusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					parameters
							.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				
				
				camera.setParameters(parameters);

			final int BITS_PER_BYTE = 8;
			// Bytes per NV21 frame from its bits per pixel, for example 640 * 480 * 12 / 8 =
			// 460800 for 640x480.
			final int bufSize = mCameraWidth_
			* mCameraHeight_
			* ImageFormat.getBitsPerPixel(ImageFormat.NV21) / BITS_PER_BYTE;
			for (int i = 0; i < numCaptureBuffers; ++i) {
				// Calling addPreviewCallbackBuffer eats the memory -
				// calling addPreviewCallbackBuffer triggers GC. We must
				// therefore not create the byte array in each callback
				// since that would cause the GC to run all the time
				// which results in the callback not being called with
				// that high frequency. So, we cache the buffers...
				camera.addCallbackBuffer(new byte[bufSize]);
			}
			camera.setPreviewCallbackWithBuffer(this); 
			camera.setPreviewCallback(this);
			// Counting starts over for each capture session.
			frameCount = 0;
			camera.startPreview();
			BuKaCamera.exchange(result, true);
			return;
						
		} catch (IOException e) {
			error = e;
		} catch (RuntimeException e) {
			error = e;
		}
		Log.e(TAG, "startCapture failed", error);
		// The camera opened but setup failed. stopCaptureOnCameraThread releases it and exchanges
		// on a throwaway exchanger, so a helper thread takes the other side to keep this thread
		// from blocking forever.
		if (camera != null) {
			// Make sure the camera released by doing an additional
			// stop/release.
			final Exchanger<Boolean> resultDropper = new Exchanger<Boolean>();
			new Thread(new Runnable() {
				@Override public void run() {
					BuKaCamera.exchange(
							resultDropper, false);
				}
			}).start();
			// This also quits this thread's looper, so the camera thread ends after a failed
			// start.
			stopCaptureOnCameraThread(resultDropper);
		}
		
		// The caller of startCapture is still waiting and gets false.
		BuKaCamera.exchange(
				result, false);
		return;
	}
	
	/**
	 * Returns true when nothing runs. Otherwise it posts the stop, waits for its status and joins
	 * the thread, whose looper the stop quits. It then clears the thread and Handler so the next
	 * startCapture can create fresh ones.
	 */
	public synchronized boolean stopCapture() {
		if(brun==false)
			return true;
		brun = false;
	    Log.d(TAG, "stopCapture");
	    final Exchanger<Boolean> result = new Exchanger<Boolean>();
	    cameraThreadHandler.post(new Runnable() { 
	        @Override public void run() {
	          stopCaptureOnCameraThread(result);
	        }
	    });
	    boolean status = BuKaCamera.exchange(result, false); // |result| is a boolean
	    try {
	      // Camera thread should finish soon, kill it!
	      // Means cameraThreadHandler.post() of stopping camera is done.
	      cameraThread.join();
	    } catch (InterruptedException e) {
	      throw new RuntimeException(e);
	    }
	    
		cameraThreadHandler = null;
		cameraThread = null;
		Log.d(TAG, "stopCapture done");
		return status;
	}
	
	/**
	 * Each path exchanges once and quits the looper; that ends CameraThread.run and lets the join
	 * in stopCapture return.
	 */
	final void stopCaptureOnCameraThread(Exchanger<Boolean> result) {
	  	  if (camera == null) {
	  	      Log.e(TAG, "Camera is already stopped!");
	  	      BuKaCamera.exchange(result, false);
	  	      Looper.myLooper().quit();
	  	      return;
	  	  }
	   		
	  	  try {
	  		// This object is detached as the frame receiver before the preview stops and the
	  		// camera is released.
	  		camera.setPreviewCallback(null);
	  		camera.stopPreview();
	  		

	    	  if (localPreview != null) {
	    		  localPreview.removeCallback(this);
	    		  camera.setPreviewDisplay(null);
	    	  }
	    	  camera.release(); 
	  	    // A null camera tells onPreviewFrame and the surface callbacks that capture has
	  	    // stopped.
	  	    camera = null;
	  	    BuKaCamera.exchange(result, true);
	  	    Looper.myLooper().quit();
	  	    return;
	  	  } catch (IOException | RuntimeException e) {
	  	    Log.e(TAG, "Failed to stop camera", e);
	  	  }
	  	  BuKaCamera.exchange(result, false);
	  	  Looper.myLooper().quit();
	}

	/**
	 * Prepares a Looper, hands a Handler bound to it back through the exchanger and then loops
	 * until stopCaptureOnCameraThread quits it.
	 */
	private class CameraThread extends Thread {
		private Exchanger<Handler> handlerExchanger;
		public CameraThread(Exchanger<Handler> handlerExchanger) {
	      this.handlerExchanger = handlerExchanger;
	    }
		@Override
		public void run() {
		    Looper.prepare();
		    exchange(handlerExchanger, new Handler());
		    Looper.loop();
		}
	}

	/**
	 * The thread and camera checks throw on a frame from an unexpected source. A valid frame is
	 * sent with the stream id, the chosen preview size, 0 and the current rotation.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera callbackCamera) {
		if (Thread.currentThread() != cameraThread) {
		      throw new RuntimeException("Camera callback not on camera thread?!?");
		}
		
		// After stopCaptureOnCameraThread sets camera to null, any frame still delivered is
		// dropped.
		if( camera != null )
		{
			if (camera != callbackCamera) {
		        throw new RuntimeException("Unexpected camera in callback!");
			}
	
			final long captureTimeMs = SystemClock.elapsedRealtime();
		
			frameCount++;
			lastCaptureTimeMs = captureTimeMs;
			bkrtc_impl.GetInstance().AveOnVideoCaptureFrame( stream_id,data, mCameraWidth, mCameraHeight,0, rota_);
		
		}
	}
	
	
	/**
	 * Stores the rotation sent with frames and has the camera thread set the display orientation,
	 * blocking until that is done. With no open camera or thread, the call is ignored and rota_ is
	 * left unchanged.
	 */
	public synchronized void setPreviewRotation(final int rota_) {
		//此处rota仍没有计算方向，实验才发现rota 计算参考了方向。
		//c++层那边来最后来判断图像的方向。
		if (camera == null||cameraThreadHandler==null) {
		      return;
		}
		this.rota_ = rota_;
		final Exchanger<IOException> result = new Exchanger<IOException>();
		cameraThreadHandler.post(new Runnable() {
		    @Override public void run() {
		      setPreviewRotationOnCameraThread(rota_, result);
		    }
		});

		exchange(result, null);

	}

	
	final void setPreviewRotationOnCameraThread(int rotation, Exchanger<IOException> result)
	{
	    Log.v(TAG, "setPreviewRotation:" + rotation);

	    int resultRotation = 0;
	    // Refilled for the current id, because ChangeCamera may have switched cameras since the
	    // constructor ran.
	    Camera.getCameraInfo(camera_id, info);
	    // For a front camera 90 becomes (360 - 90) % 360 = 270 and 0 stays 0; a back camera uses
	    // the rotation unchanged.
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	      // This is a front facing camera.  Math to convert the camera placement relative
	      // to device neutral into a rotation for the frontfacing camera.
	      resultRotation = (360 - rotation) % 360;
	    } else {
	      // Back facing camera.
	      resultRotation = rotation;
	    }
	    camera.setDisplayOrientation(resultRotation);
	    exchange(result, (IOException) null);
	}
	@Override
	public  synchronized void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			
	}

	/**
	 * Rebinds the preview to the new holder on the camera thread and restarts it; an IOException
	 * from there is rethrown on this thread as a RuntimeException.
	 */
	@Override
	public synchronized void surfaceCreated(final SurfaceHolder holder) {
		if (camera == null||cameraThreadHandler==null) {
		      return;
		}
		final Exchanger<IOException> result = new Exchanger<IOException>();
		cameraThreadHandler.post(new Runnable() {
		    @Override public void run() {
				try {
					// The static holder is updated so that a later stop detaches this holder.
					localPreview = holder;
						
				camera.setPreviewCallbackWithBuffer(BuKaCamera.this);
				camera.setPreviewCallback(BuKaCamera.this);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
	        } catch (IOException e) {
	          exchange(result, e);
	          return;
	        }
	        exchange(result, (IOException) null);
		    }
		});
		
		IOException e = exchange(result, null); // |e| is only set if an exception occurred.
        if (e != null) {
          throw new RuntimeException(e);
        }

	}

	/**
	 * Stops the preview and detaches the display before the surface goes away. The camera stays
	 * open so surfaceCreated can resume on a new surface.
	 */
	@Override
	public  synchronized void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null||cameraThreadHandler==null) {
		      return;
		}
		final Exchanger<IOException> result = new Exchanger<IOException>();
		
		cameraThreadHandler.post(new Runnable() {
		    @Override public void run() {
				try {
					camera.stopPreview();
					camera.setPreviewDisplay(null);
		        } catch (IOException e) {
		          exchange(result, e);
		          return;
		        }
		        exchange(result, (IOException) null);
			    }
			});
		
			IOException e = exchange(result, null); // |e| is only set if an exception occurred.
	      if (e != null) {
	        throw new RuntimeException(e);
	      }
	    }
	  
	  
	  /**
	   * Exchanges the IOException, or null on success, so the thread that posted this can rethrow
	   * it.
	   */
	  private void setPreviewDisplayOnCameraThread(SurfaceHolder localPreview,
	          Exchanger<IOException> result){
		  try {
	          camera.setPreviewDisplay(localPreview);
	        } catch (IOException e) {
	          exchange(result, e);
	          return;
	        }
	        exchange(result, (IOException) null);		  
	  }
		// Helper function for exchanging values between threads.  A dead-lock occurs if
	    // one of the threads haven't reached the exchange() function.
	@SuppressWarnings("unchecked")
	    static <T> T exchange(Exchanger<T> exchanger, T valueToGive){
		      try {
		        return exchanger.exchange(valueToGive);
		      } catch (InterruptedException e) {
		        throw new RuntimeException(e);
		      }
	    }
	  
	public BuKaCamera(Context context, int camera_id_) {
			this.camera_id = camera_id_;
			// The camera info is first read for the id given here. It is refreshed for the
			// current id before it is used to decide whether to mirror the rotation.
			info = new Camera.CameraInfo();
			context_ = context;
			 Camera.getCameraInfo(camera_id, info);
		}

}
