package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

import java.util.List;

/**
 * Stand-in for an AMap marker. One pinned to a screen pixel stays there while the camera moves,
 * so its position is the point under that pixel.
 */
public class Marker {
    private final AMap map;
    private final List<Marker> markers;
    private final LatLng position;
    private final String snippet;
    private Point pixel;
    private boolean clickable = true, infoWindowShown;

    /** Made by {@link AMap#addMarker}, which keeps it in {@code markers}. */
    public Marker(AMap map, List<Marker> markers, MarkerOptions options) {
        this.map = map;
        this.markers = markers;
        position = options.position;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return pixel == null ? position : map.getProjection().fromScreenLocation(pixel);
    }

    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
    }

    /** Draws it above the other markers: last in the map's list. */
    public void setToTop() {
        if (markers.remove(this)) {
            markers.add(this);
        }
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
