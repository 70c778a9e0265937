/*
 * Holds a search point's latitude and longitude.
 */
package com.amap.api.services.core;

/** Stand-in for AMap's search point. */
public class LatLonPoint {
    private final double latitude, longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
