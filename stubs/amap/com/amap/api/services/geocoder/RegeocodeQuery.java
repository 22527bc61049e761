/*
 * Stand-in for the map SDK's geocoder (RegeocodeQuery): the real one asks its maker's online service,
 * which can't be had here. It answers with an address written out from the queried point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /**
     * Radius and type are ignored here; the SDK searches within radius metres.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
