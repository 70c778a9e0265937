package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for an AMap camera move: the position to move to. */
public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
