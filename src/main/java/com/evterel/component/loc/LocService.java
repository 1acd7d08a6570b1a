/*
 * Runs an AMap location client that asks for a fix every 5 s. Each error-free fix is stored as an
 * EmLoc in preferences, then broadcast whole as JSON to LocReceiver, which turns it back into an
 * EmLoc for its observers. The client is built on the first start command only and released in
 * onDestroy.
 */
package com.evterel.component.loc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.utils.Log;
import com.google.gson.Gson;

/**
 * Keeps locating while the app runs: each good fix is saved as the "lastLoc" preference and
 * broadcast to LocReceiver. Started by XApp.startLocService(); the action
 * "com.evterel.eomponent.STOP_LOC" stops it.
 */
public class LocService extends Service {

    public static final String STOP_LOC = "com.evterel.eomponent.STOP_LOC";

    private AMapLocationClient locationClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts this sticky service, hence the null check
        // before reading the action.
        if (intent != null && STOP_LOC.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Later start commands find the client already running and only renew START_STICKY, so the
        // system recreates the service if it is killed.
        if (locationClient == null) {
            startLoc();
        }
        return START_STICKY;
    }

    private void startLoc() {
        // If construction throws, locationClient stays null and the next start command tries
        // again.
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            Log.e("LocService", e.toString());
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Interval in milliseconds: one fix every 5000 ms.
        option.setInterval(5000);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this::onLocationChanged);
        locationClient.startLocation();
    }

    private void onLocationChanged(AMapLocation location) {
        // Failed fixes are only logged; neither the stored "lastLoc" nor the observers change.
        if (location == null || location.getErrorCode() != 0) {
            Log.e("LocService", "location failed: " + (location == null ? "null" : location.getErrorCode()));
            return;
        }
        // Only the EmLoc fields are kept in preferences, whereas the broadcast below carries the
        // whole AMapLocation.
        XApp.getEditor().putString("lastLoc", new Gson().toJson(EmLoc.ALocToLoc(location))).apply();

        // Explicit intent aimed at LocReceiver; the action must still be set because onReceive
        // ignores any other action.
        Intent intent = new Intent(this, LocReceiver.class);
        intent.setAction(LocReceiver.LOC_CHANGED);
        intent.putExtra("locPos", new Gson().toJson(location));
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Cleared so that a later start command builds a new client.
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
