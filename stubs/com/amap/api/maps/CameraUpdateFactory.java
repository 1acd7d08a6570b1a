// Stand-in for the AMap SDK's CameraUpdateFactory: camera changes to a point, a point and zoom, or a padded box.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Each factory method returns a change that the map works out only when it applies it, against its
 * camera and view size at that moment.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        };
    }

    /** Fits the box into the view less the paddings (left, right, top, bottom), centred in that rectangle. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right, final int top, final int bottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double x0 = Projection.worldX(bounds.southwest.longitude);
                double x1 = Projection.worldX(bounds.northeast.longitude);
                double y0 = Projection.worldY(bounds.northeast.latitude);
                double y1 = Projection.worldY(bounds.southwest.latitude);
                double w = width - left - right;
                double h = height - top - bottom;
                float zoom = current.zoom;
                if (w > 0 && h > 0) {
                    double scale = Math.min(w / Math.max(x1 - x0, 1e-9), h / Math.max(y1 - y0, 1e-9));
                    zoom = (float) (Math.log(scale) / Math.log(2));
                }
                zoom = AMap.clampZoom(zoom);
                double scale = Math.pow(2, zoom);
                LatLng target = Projection.fromWorld((x0 + x1) / 2 - (left - right) / 2.0 / scale,
                        (y0 + y1) / 2 - (top - bottom) / 2.0 / scale);
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        };
    }
}
