// Stand-in for the AMap SDK's SmoothMoveMarker: a marker that glides along points over a total duration, stepped on the main looper.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private static final long STEP_MS = 100;

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BitmapDescriptor descriptor;
    private Marker marker;
    private float rotate;
    private final List<LatLng> points = new ArrayList<>();
    private long totalDurationMs = 10000;
    private long startTime;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float done = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) totalDurationMs);
            // Only the position changes here, and the rotate angle stays as last set, whereas the
            // SDK's SmoothMoveMarker turns the marker to face along each segment as it moves.
            marker.setPosition(pointAt(done));
            if (done < 1f) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPosition(LatLng position) {
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(position).icon(descriptor).anchor(0.5f, 0.5f).rotateAngle(rotate));
        } else {
            marker.setPosition(position);
        }
    }

    /** A compass heading (clockwise from north); markers turn counter-clockwise, hence 360 - rotate. */
    public void setRotate(float rotate) {
        this.rotate = 360 - rotate;
        if (marker != null) {
            marker.setRotateAngle(this.rotate);
        }
    }

    /** The path to move along; the marker is put on its first point. */
    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        if (!points.isEmpty()) {
            setPosition(points.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        this.totalDurationMs = seconds * 1000L;
    }

    public void startSmoothMove() {
        if (marker == null || points.size() < 2) {
            return;
        }
        handler.removeCallbacks(step);
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(step, STEP_MS);
    }

    public Marker getMarker() {
        return marker;
    }

    public void removeMarker() {
        handler.removeCallbacks(step);
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    /** The point at fraction done of the path's length (lengths in degrees are enough for an even pace). */
    private LatLng pointAt(float done) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            total += length(points.get(i - 1), points.get(i));
        }
        double left = total * done;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1);
            LatLng b = points.get(i);
            double length = length(a, b);
            if (left <= length && length > 0) {
                double f = left / length;
                return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
            }
            left -= length;
        }
        return points.get(points.size() - 1);
    }

    private static double length(LatLng a, LatLng b) {
        return Math.hypot(a.latitude - b.latitude, a.longitude - b.longitude);
    }
}
