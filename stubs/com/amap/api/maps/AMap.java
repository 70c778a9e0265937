package com.amap.api.maps;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an AMap map: its camera and markers. Nothing is drawn. A camera move that changes
 * the camera tells the camera listener at once (change, then finish). Touches on the view reach
 * the touch listener; long presses are not played.
 */
public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private Point centre;
    private OnCameraChangeListener cameraListener;
    private OnMapTouchListener touchListener;
    private OnMapLongClickListener longClickListener;

    AMap(View view) {
        this.view = view;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.position.equals(camera)) {
            return;
        }
        camera = update.position;
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /** The screen point of the camera's point. */
    public void setPointToCenter(int x, int y) {
        centre = new Point(x, y);
    }

    Point centrePoint() {
        return centre != null ? centre : new Point(view.getWidth() / 2, view.getHeight() / 2);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, markers, options);
        markers.add(marker);
        return marker;
    }

    /** The markers, the top one last. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
    }

    /** A touch on the map view. */
    void touch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }
}
