/*
 * Holds one planned driving route and the map it is drawn on. addToMap builds a single polyline
 * from the start point, every step's points and the end point, then adds the markers. It keeps
 * each map object it creates so that removeFromMap can take them all away. Calling addToMap twice
 * without removing in between draws everything twice.
 */
package com.evterel.component.widget.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.evterel.component.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: the line through every step of the path, markers at the start
 * and the end, one at each through point, and (when node icons are visible) one at the start of
 * each step. {@link #removeFromMap()} takes all of them off again.
 */
public class DrivingRouteOverlay {

    private final Context context;
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    /**
     * May be null, in which case no through-point markers are drawn.
     */
    private final List<LatLonPoint> throughPointList;

    private boolean isColorfulline = true;
    private boolean nodeIconVisible = true;

    /**
     * Everything this overlay added to the map, kept only so it can be removed later.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPointList) {
        this.context = context;
        this.aMap = aMap;
        this.drivePath = path;
        this.startPoint = start;
        this.endPoint = target;
        this.throughPointList = throughPointList;
    }

    /**
     * true draws the line in the traffic colour; the route data carries no traffic state, so the
     * whole line takes the clear-road colour.
     */
    public void setIsColorfulline(boolean isColorfulline) {
        this.isColorfulline = isColorfulline;
    }

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        // The start and end points bracket the step points, so the line runs to both end markers.
        points.add(toLatLng(startPoint));
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> stepPoints = step.getPolyline();
            // Adds one node marker per non-empty step, centred on its first point. A step with no
            // points adds neither a marker nor line points.
            if (nodeIconVisible && !stepPoints.isEmpty()) {
                markers.add(aMap.addMarker(new MarkerOptions()
                        .position(toLatLng(stepPoints.get(0)))
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_route_node))));
            }
            for (LatLonPoint point : stepPoints) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(endPoint));

        // One colour for the whole line, chosen by isColorfulline.
        int color = isColorfulline ? Color.parseColor("#3E9A59") : Color.parseColor("#1E88E5");
        // Converts 6 dp to pixels for the line width.
        float width = 6 * context.getResources().getDisplayMetrics().density;
        polylines.add(aMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(width)));

        markers.add(aMap.addMarker(new MarkerOptions()
                .position(toLatLng(startPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_route_start))));
        markers.add(aMap.addMarker(new MarkerOptions()
                .position(toLatLng(endPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_route_end))));
        if (throughPointList != null) {
            for (LatLonPoint point : throughPointList) {
                markers.add(aMap.addMarker(new MarkerOptions()
                        .position(toLatLng(point))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_route_through))));
            }
        }
    }

    /**
     * Clearing the lists after removal makes a second call do nothing and lets addToMap start
     * again from empty.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Converts the search service's point type to the map's own; the point must not be null.
     */
    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
