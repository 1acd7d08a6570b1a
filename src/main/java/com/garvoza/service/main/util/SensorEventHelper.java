package com.garvoza.service.main.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

/**
 * Turns the own-position marker with the phone's heading, read from the orientation sensor. The
 * heading is corrected for the screen rotation; changes under 3 degrees, or within 100 ms of the
 * last turn, are ignored.
 */
public class SensorEventHelper implements SensorEventListener {

    private static final long MIN_INTERVAL_MS = 100;

    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor sensor;

    private Marker marker;
    private float angle;
    private long lastTime;

    public SensorEventHelper(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) return;
        long now = System.currentTimeMillis();
        if (now - lastTime < MIN_INTERVAL_MS) return;

        // values[0] is the azimuth in degrees; adding the screen rotation gives the heading of the
        // top of the screen, normalised to (-180, 180].
        float heading = (event.values[0] + screenRotation()) % 360;
        if (heading > 180) {
            heading -= 360;
        } else if (heading < -180) {
            heading += 360;
        }
        if (Float.isNaN(heading) || Math.abs(angle - heading) < 3) return;
        angle = heading;
        if (marker != null) {
            // The map turns markers counter-clockwise, the compass counts clockwise.
            marker.setRotateAngle(360 - angle);
        }
        lastTime = now;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private int screenRotation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
            default:
                return 0;
        }
    }
}
