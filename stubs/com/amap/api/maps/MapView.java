// Stand-in for the AMap SDK's MapView: a plain view that draws its AMap's overlays, pans when dragged and reports marker taps.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private static final int DEFAULT_MARKER_RADIUS = 12;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, where the AMap exists from construction; the SDK's MapView creates its
     * map in onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** The stand-in's camera and overlays live in its AMap, so there is no state to save. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Empty here, and onPause is empty too; the SDK resumes and pauses map rendering in these
     * calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.sizeKnown();
        }
        map.refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints a flat background under the overlays only, with none of the map tiles or labels
        // the SDK renders.
        canvas.drawColor(0xFFF2EFE9);
        Projection projection = map.getProjection();
        for (Object overlay : map.overlays) {
            if (overlay instanceof Polygon) {
                Polygon polygon = (Polygon) overlay;
                Path path = path(projection, polygon.getPoints());
                path.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(polygon.getFillColor());
                canvas.drawPath(path, paint);
                stroke(canvas, path, polygon.getStrokeColor(), polygon.getStrokeWidth());
            } else if (overlay instanceof Polyline) {
                Polyline polyline = (Polyline) overlay;
                stroke(canvas, path(projection, polyline.getPoints()), polyline.getColor(), polyline.getWidth());
            }
        }
        for (Marker marker : markersByZIndex()) {
            LatLng position = marker.getPosition();
            if (position == null) {
                continue;
            }
            Point point = projection.toScreenLocation(position);
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            canvas.save();
            canvas.rotate(-marker.getRotateAngle(), point.x, point.y);
            // With no icon set, a plain blue dot stands in for the SDK's default marker image.
            if (icon == null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0x2B, 0x7C, 0xF6));
                canvas.drawCircle(point.x, point.y, DEFAULT_MARKER_RADIUS, paint);
            } else {
                canvas.drawBitmap(icon, point.x - icon.getWidth() * marker.getAnchorU(), point.y - icon.getHeight() * marker.getAnchorV(), null);
            }
            canvas.restore();
        }
    }

    private Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point point = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        return path;
    }

    private void stroke(Canvas canvas, Path path, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    private List<Marker> markersByZIndex() {
        List<Marker> markers = new ArrayList<>();
        for (Object overlay : map.overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return markers;
    }

    /** The topmost clickable marker whose image (or default dot) covers the point. */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = markersByZIndex();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isClickable() || marker.getPosition() == null) {
                continue;
            }
            Point point = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            RectF box = icon == null
                    ? new RectF(point.x - DEFAULT_MARKER_RADIUS, point.y - DEFAULT_MARKER_RADIUS, point.x + DEFAULT_MARKER_RADIUS, point.y + DEFAULT_MARKER_RADIUS)
                    : new RectF(point.x - icon.getWidth() * marker.getAnchorU(), point.y - icon.getHeight() * marker.getAnchorV(),
                    point.x + icon.getWidth() * (1 - marker.getAnchorU()), point.y + icon.getHeight() * (1 - marker.getAnchorV()));
            if (box.contains(x, y)) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.onMapTouchListener != null) {
            map.onMapTouchListener.onTouch(event);
        }
        // Only one-finger drags and taps are handled; the pinch and double-tap zooming that the
        // SDK supports does nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!map.getUiSettings().isScrollGesturesEnabled()) {
                    break;
                }
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                dragging = true;
                map.panBy(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.panEnded();
                } else {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null && (map.onMarkerClickListener == null || !map.onMarkerClickListener.onMarkerClick(marker))) {
                        marker.showInfoWindow();
                    }
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
