package com.evterel.component.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * Map geometry helpers.
 */
public class MapUtil {

    /**
     * The great-circle distance between two points in metres.
     */
    public static double getLineDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * Bounds holding the points, centred on my: each point's mirror image around my is included
     * too.
     */
    public static LatLngBounds getBounds(List<LatLng> points, LatLng my) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(my);
        for (LatLng point : points) {
            builder.include(point);
            builder.include(new LatLng(2 * my.latitude - point.latitude, 2 * my.longitude - point.longitude));
        }
        return builder.build();
    }
}
