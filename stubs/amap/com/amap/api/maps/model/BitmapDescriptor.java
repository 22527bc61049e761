/*
 * Stand-in for the map SDK's BitmapDescriptor: the real SDK draws with native libraries and loads its
 * tiles from its maker's servers, neither of which runs here. It only keeps what it is given.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;
    private final String name;

    BitmapDescriptor(Bitmap bitmap, String name) {
        this.bitmap = bitmap;
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The asset it was read from, "default" for the default marker, or null for a bitmap. */
    public String getName() {
        return name;
    }
}
