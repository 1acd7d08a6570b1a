// Stand-in for the AMap SDK's GeocodeSearch: reverse geocoding from the stand-in's place file.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiStore;

/**
 * The region (province, city, district, township, city code) is the nearest place's within 100 km; the name of the
 * nearest place is added to the formatted address when it lies within the query radius. Results arrive on the main
 * looper with code 1000.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final float REGION_RANGE_M = 100000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiStore.Place place = PoiStore.nearest(query.point);
        float distance = PoiStore.distance(query.point, new LatLonPoint(place.lat, place.lng));
        RegeocodeAddress address;
        if (distance > REGION_RANGE_M) {
            address = new RegeocodeAddress("", "", "", "", "", "");
        } else {
            String region = place.province + (place.province.equals(place.city) ? "" : place.city) + place.district + place.township;
            address = new RegeocodeAddress(distance <= query.radius ? region + place.name : region,
                    place.province, place.city, place.district, place.township, place.citycode);
        }
        final RegeocodeResult result = new RegeocodeResult(address);
        final OnGeocodeSearchListener target = listener;
        PoiStore.deliver(() -> target.onRegeocodeSearched(result, 1000));
    }
}
