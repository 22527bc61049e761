/*
 * Stand-in for the map SDK's BitmapDescriptorFactory: the real SDK draws with native libraries and loads its
 * tiles from its maker's servers, neither of which runs here. It only keeps what it is given.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.MapView;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker() {
        // Here the default marker is a 16×16 red square, not the SDK's pin image.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return new BitmapDescriptor(bitmap, "default");
    }

    /** Reads the bitmap of an asset of the app; null when there is no such asset. */
    public static BitmapDescriptor fromAsset(String name) {
        try (InputStream in = MapView.getAppContext().getAssets().open(name)) {
            return new BitmapDescriptor(BitmapFactory.decodeStream(in), name);
        } catch (IOException e) {
            return null;
        }
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, null);
    }
}
