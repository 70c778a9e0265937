package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for AMap's marker icon: the bitmap it was made from. */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
