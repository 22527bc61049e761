/*
 * Stand-in for the map SDK's geocoder (LatLonPoint): the real one asks its maker's online service,
 * which can't be had here. It answers with an address written out from the queried point.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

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
