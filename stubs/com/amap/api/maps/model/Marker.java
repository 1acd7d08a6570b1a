// Stand-in for the AMap SDK's Marker: a point on the map with an image, texts and an info window, kept by its AMap.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private LatLng position;
    private Point pixels;
    private String title;
    private String snippet;
    private final BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float rotateAngle;
    private final float zIndex;
    private final int period;
    private Object object;
    private boolean draggable;
    private boolean clickable = true;
    private boolean infoWindowEnable = true;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.rotateAngle = options.rotateAngle;
        this.zIndex = options.zIndex;
        this.period = options.period;
        this.draggable = options.draggable;
    }

    /** The geographic position; a marker pinned to screen pixels sits wherever the camera puts those pixels. */
    public LatLng getPosition() {
        return pixels != null ? map.getProjection().fromScreenLocation(pixels) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixels = null;
        map.refresh();
    }

    public void setPositionByPixels(int x, int y) {
        this.pixels = new Point(x, y);
        map.refresh();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        map.refresh();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        map.refresh();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        map.refresh();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        map.refresh();
    }

    public float getZIndex() {
        return zIndex;
    }

    public int getPeriod() {
        return period;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Only stored: this stub never reads draggable, whereas in the SDK a draggable marker can be
     * moved by the user with a long press and drag.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public void setInfoWindowEnable(boolean infoWindowEnable) {
        this.infoWindowEnable = infoWindowEnable;
        if (!infoWindowEnable) {
            map.hideInfoWindow(this);
        }
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
