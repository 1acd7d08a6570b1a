// Stand-in for the AMap SDK's Polygon: a filled area on the map, kept by its AMap; tells whether a point lies inside.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final AMap map;
    private final List<LatLng> points;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    public Polygon(AMap map, PolygonOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** Even-odd ray casting over the outline in degrees. */
    public boolean contains(LatLng p) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
