/*
 * Stand-in for the map SDK's geocoder (GeocodeResult): the real one asks its maker's online service,
 * which can't be had here. It answers with an address written out from the queried point.
 */
package com.amap.api.services.geocoder;

/**
 * Empty here; the SDK's result holds the addresses found.
 */
public class GeocodeResult {
}
