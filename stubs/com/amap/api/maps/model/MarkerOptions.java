/*
 * Collects a marker's settings; of these fields, only the position and snippet are read by Marker
 * here.
 */
package com.amap.api.maps.model;

/** Stand-in for AMap's marker description; each setter returns the options. */
public class MarkerOptions {
    BitmapDescriptor icon;
    LatLng position;
    String snippet;
    float anchorU = 0.5f, anchorV = 1f;
    boolean draggable, flat;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
