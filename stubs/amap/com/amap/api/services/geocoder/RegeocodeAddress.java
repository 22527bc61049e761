/*
 * Stand-in for the map SDK's geocoder (RegeocodeAddress): the real one asks its maker's online service,
 * which can't be had here. It answers with an address written out from the queried point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
