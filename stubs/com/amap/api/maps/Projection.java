package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's screen projection: a flat map, 256 pixels for 360 degrees at zoom 0 and
 * twice as many each zoom level, with the camera's point at the map's centre point.
 */
public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private double scale() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng target = map.getCameraPosition().target;
        Point centre = map.centrePoint();
        return new Point((int) Math.round(centre.x + (latLng.longitude - target.longitude) * scale()),
                (int) Math.round(centre.y - (latLng.latitude - target.latitude) * scale()));
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng target = map.getCameraPosition().target;
        Point centre = map.centrePoint();
        return new LatLng(target.latitude - (point.y - centre.y) / scale(),
                target.longitude + (point.x - centre.x) / scale());
    }
}
