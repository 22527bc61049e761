/*
 * Stand-in for the map SDK's CameraUpdate: the real SDK draws with native libraries and loads its
 * tiles from its maker's servers, neither of which runs here. It only keeps what it is given.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
