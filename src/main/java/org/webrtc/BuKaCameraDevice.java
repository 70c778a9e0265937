/*
 * Static helpers that describe a camera and query its supported preview sizes and fps ranges. Each
 * query opens the camera with the given id, reads its parameters and releases it in finally. If
 * the open or the read throws a RuntimeException, it returns null.
 */
package org.webrtc;

import android.hardware.Camera;

import java.util.List;

public class BuKaCameraDevice {
	public static boolean isFrontFacing(Camera.CameraInfo info) {
		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}
	/**
	 * For example: "Camera 1, Facing front, Orientation 270".
	 */
	public static String deviceUniqueName(int index, Camera.CameraInfo info) {
	    return  "Camera " + index + ", Facing " +
	    (isFrontFacing(info) ? "front" : "back") +
	    ", Orientation "+ info.orientation;
    }
	
	public static List<Camera.Size> getSupportPrevewSize(int id)
	{
		List<Camera.Size> s = null;
	    Camera camera_ = null;
	    try {
	    	camera_ = Camera.open(id);
	    	Camera.Parameters param = camera_.getParameters();
	    	s = param.getSupportedPreviewSizes();
		} catch (RuntimeException e) {
		}finally{
			if(camera_ != null){
				camera_.release();
			}
		}
	    return s;
	}
	
	public static List<int[]> getSupportedPreviewFpsRange(int camera_id)
	{
		List<int[]> s = null;
	    Camera camera_ = null;
	    try {
	    	camera_ = Camera.open(camera_id);
	    	Camera.Parameters param = camera_.getParameters();
	    	s = param.getSupportedPreviewFpsRange();
		} catch (RuntimeException e) {
		}finally{
			if(camera_ != null){
				camera_.release();
			}
		}
	    return s;
	}
	
}
