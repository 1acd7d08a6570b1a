/*
 * Shows one walking route result on the map. The constructor only stores the map, the path and the
 * two end points as LatLng. addToMap draws the line and markers and keeps their references, and
 * removeFromMap deletes what was drawn. zoomToSpan moves the camera to fit the same points. The
 * path's steps are read again on each call rather than cached.
 */
package com.garvoza.pinche.util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.garvoza.pinche.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking path on the map: a start and an end marker and one line through the points
 * of all its steps.
 */
public class WalkRouteOverlay {

    private AMap aMap;
    private WalkPath walkPath;
    private LatLng startPoint;
    private LatLng endPoint;
    private Marker startMarker;
    private Marker endMarker;
    private Polyline polyline;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint target) {
        this.aMap = aMap;
        this.walkPath = walkPath;
        this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
        this.endPoint = new LatLng(target.getLatitude(), target.getLongitude());
    }

    /**
     * Points are ordered start, then every step's polyline points in step order, then end. This
     * way the line reaches the exact end points even when the steps begin or end elsewhere.
     */
    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        for (WalkStep step : walkPath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        points.add(endPoint);
        // The line is 18 px wide in one fixed colour, and its reference is kept for removeFromMap.
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.parseColor("#3E9A59")).width(18));
        startMarker = aMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.c_up_station)));
        endMarker = aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.c_down_station)));
    }

    /**
     * Each part is checked for null, so a call before addToMap removes nothing and does not fail.
     */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        if (polyline != null) {
            polyline.remove();
        }
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (WalkStep step : walkPath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                builder.include(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        // Leaves 50 px between the bounds and each edge of the map view.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 50, 50, 50, 50));
    }
}
