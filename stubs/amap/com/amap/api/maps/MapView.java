/*
 * Stand-in for the map SDK's MapView: the real SDK draws with native libraries and loads its
 * tiles from its maker's servers, neither of which runs here. It only keeps what it is given.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private static Context appContext;
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
    }

    /** The application context, for BitmapDescriptorFactory.fromAsset. */
    public static Context getAppContext() {
        return appContext;
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls are empty here; the SDK's MapView needs them to run its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
