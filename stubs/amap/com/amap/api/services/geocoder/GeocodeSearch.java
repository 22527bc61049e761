/*
 * Stand-in for the map SDK's geocoder (GeocodeSearch): the real one asks its maker's online service,
 * which can't be had here. It answers with an address written out from the queried point.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    /**
     * The context goes unused here; the SDK's search uses it to run.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread, with rCode 0 and the point's coordinates as the address. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        final String address = String.format(Locale.US, "北纬%.5f 东经%.5f", point.getLatitude(),
                point.getLongitude());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(address), 0);
                }
            }
        });
    }
}
