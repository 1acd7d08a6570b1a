// Stand-in for the AMap SDK's search back end: the place file com/amap/api/services/pois.json, straight-line distances, main-looper delivery.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class PoiStore {

    /** One place of the data file. */
    public static final class Place {
        public String id;
        public String name;
        public String type;
        public String address;
        public double lat;
        public double lng;
        public String province;
        public String city;
        public String district;
        public String township;
        public String citycode;
        public String adcode;

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, new LatLonPoint(lat, lng), name, address);
            item.setCityName(city);
            return item;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<Place> places;

    private PoiStore() {
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            try (Reader in = new InputStreamReader(PoiStore.class.getClassLoader()
                    .getResourceAsStream("com/amap/api/services/pois.json"), StandardCharsets.UTF_8)) {
                places = new Gson().fromJson(in, new TypeToken<List<Place>>() {
                }.getType());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** The compass direction from a to b in Chinese, as the SDK names it ("东北" and so on). */
    public static String direction(LatLonPoint a, LatLonPoint b) {
        double dy = b.getLatitude() - a.getLatitude();
        double dx = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
        int sector = (int) Math.round((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360 / 45) % 8;
        return new String[]{"北", "东北", "东", "东南", "南", "西南", "西", "西北"}[sector];
    }

    /** The place nearest to the point. */
    public static Place nearest(LatLonPoint point) {
        Place best = null;
        float bestDistance = Float.MAX_VALUE;
        for (Place place : places()) {
            float d = distance(point, new LatLonPoint(place.lat, place.lng));
            if (d < bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Hands a result to a listener on the main looper, as the SDK's asynchronous calls do. */
    public static void deliver(Runnable result) {
        MAIN.post(result);
    }
}
