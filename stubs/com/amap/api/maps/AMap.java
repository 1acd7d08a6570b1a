// Stand-in for the AMap SDK's AMap: keeps a map's markers, polygons, lines, camera and listeners; camera moves are reported on the main looper.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Polygons, lines and markers in the order they were added. */
    final List<Object> overlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private boolean loadPosted;
    private boolean loaded;
    private InfoWindowAdapter infoWindowAdapter;
    OnMarkerClickListener onMarkerClickListener;
    OnMapTouchListener onMapTouchListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLoadedListener onMapLoadedListener;
    private Marker infoWindowMarker;
    private View infoWindow;

    AMap(MapView view) {
        this.view = view;
    }

    static float clampZoom(float zoom) {
        return Math.max(3f, Math.min(20f, zoom));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        overlays.add(marker);
        refresh();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        overlays.add(polygon);
        refresh();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        overlays.add(polyline);
        refresh();
        return polyline;
    }

    /** Stand-in internal: takes a marker, polygon or line off the map (their remove()). */
    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
        if (overlay == infoWindowMarker) {
            hideInfoWindow(infoWindowMarker);
        }
        refresh();
    }

    /** Stand-in internal: redraws after an overlay changed. */
    public void refresh() {
        view.invalidate();
        placeInfoWindow();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Sets the camera now; the listener hears of the move (change, then finish) on the main looper,
     * only when the camera did move.
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.apply(camera, view.getWidth(), view.getHeight());
        final CameraPosition moved = new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing);
        if (moved.target.latitude == camera.target.latitude && moved.target.longitude == camera.target.longitude
                && moved.zoom == camera.zoom && moved.tilt == camera.tilt && moved.bearing == camera.bearing) {
            return;
        }
        camera = moved;
        refresh();
        handler.post(() -> {
            if (loaded && onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(moved);
                onCameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    /** The stand-in does not animate: the camera moves at once, as with moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** A drag on the view moves the map by (dx, dy) pixels; the listener hears of it at once. */
    void panBy(float dx, float dy) {
        double scale = Math.pow(2, camera.zoom);
        LatLng target = Projection.fromWorld(Projection.worldX(camera.target.longitude) - dx / scale,
                Projection.worldY(camera.target.latitude) - dy / scale);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        refresh();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    void panEnded() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** The view got its size: the map counts as loaded from the next turn of the main looper. */
    void sizeKnown() {
        if (!loadPosted) {
            loadPosted = true;
            handler.post(() -> {
                loaded = true;
                if (onMapLoadedListener != null) {
                    onMapLoadedListener.onMapLoaded();
                }
            });
        }
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.onMapLoadedListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.onMapTouchListener = listener;
    }

    /**
     * Stand-in internal (Marker.showInfoWindow): shows the adapter's window, or else a plain title/snippet window,
     * above the marker as a child of the map view. One window at a time.
     */
    public void showInfoWindow(Marker marker) {
        if (!marker.isInfoWindowEnable() || !overlays.contains(marker)) {
            return;
        }
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window == null) {
            return;
        }
        infoWindowMarker = marker;
        infoWindow = window;
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    /** Stand-in internal: hides the marker's info window if it is the one shown. */
    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            view.removeView(infoWindow);
            infoWindowMarker = null;
            infoWindow = null;
        }
    }

    private void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        infoWindow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Point point = getProjection().toScreenLocation(infoWindowMarker.getPosition());
        Bitmap icon = infoWindowMarker.getIcon() == null ? null : infoWindowMarker.getIcon().getBitmap(view.getContext());
        float above = icon == null ? 0 : icon.getHeight() * infoWindowMarker.getAnchorV();
        infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(point.y - above - infoWindow.getMeasuredHeight());
    }
}
