/*
 * Stand-in for the map SDK's CameraUpdateFactory: the real SDK draws with native libraries and loads its
 * tiles from its maker's servers, neither of which runs here. It only keeps what it is given.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
