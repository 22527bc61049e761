/*
 * Stand-in for the map SDK's LatLng: the real SDK draws with native libraries and loads its
 * tiles from its maker's servers, neither of which runs here. It only keeps what it is given.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
