// Stand-in for the AMap SDK's RouteSearch: drive and walk routes made of straight legs, timed at an assumed speed.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A drive route runs straight from the start through each passed-by point to the target, one step per leg, at
 * 30 km/h (8.33 m/s) in town; a walk is one straight line. Results reach the listener on the main looper with code 1000.
 */
public class RouteSearch {
    private static final float DRIVE_SPEED_M_S = 30000f / 3600f;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.from);
        if (query.passedByPoints != null) {
            points.addAll(query.passedByPoints);
        }
        points.add(query.fromAndTo.to);
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            float distance = PoiStore.distance(points.get(i - 1), points.get(i));
            steps.add(new DriveStep(distance, distance / DRIVE_SPEED_M_S, Arrays.asList(points.get(i - 1), points.get(i))));
        }
        final DriveRouteResult result = new DriveRouteResult(Collections.singletonList(new DrivePath(steps)),
                query.fromAndTo.from, query.fromAndTo.to);
        // The listener is read when the result arrives, as the SDK does: it may be set after the call.
        PoiStore.deliver(() -> listener.onDriveRouteSearched(result, 1000));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        WalkPath path = new WalkPath(PoiStore.distance(query.fromAndTo.from, query.fromAndTo.to),
                Collections.singletonList(new WalkStep(Arrays.asList(query.fromAndTo.from, query.fromAndTo.to))));
        final WalkRouteResult result = new WalkRouteResult(Collections.singletonList(path), query.fromAndTo.from, query.fromAndTo.to);
        PoiStore.deliver(() -> listener.onWalkRouteSearched(result, 1000));
    }
}
