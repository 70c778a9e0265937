package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's map view: a plain view holding one map (camera and markers); no tiles are
 * drawn. The camera is kept across a saved state.
 */
public class MapView extends View {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.camera")) {
            double[] c = savedInstanceState.getDoubleArray("amap.camera");
            map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4])));
        }
    }

    /** Nothing is drawn, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray("amap.camera", new double[]{c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touch(event);
        return true;
    }
}
