package com.evterel.component.entity;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * A map marker that moves to a new position in a straight line over a given time.
 */
public class MySmoothMarker {

    private Marker marker;
    private ValueAnimator animator;

    public MySmoothMarker(AMap aMap, MarkerOptions options) {
        marker = aMap.addMarker(options);
    }

    /**
     * Moves the marker to "to" over duration ms when animate is true, else at once.
     */
    public void startMove(LatLng to, int duration, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        LatLng from = marker.getPosition();
        if (!animate || from == null) {
            marker.setPosition(to);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            marker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                    from.longitude + (to.longitude - from.longitude) * f));
        });
        animator.start();
    }

    public Marker getMarker() {
        return marker;
    }

    public void destory() {
        if (animator != null) {
            animator.cancel();
        }
        marker.remove();
    }
}
