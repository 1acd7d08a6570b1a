package com.evterel.component.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.evterel.component.entity.EmLoc;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the location broadcasts ("com.evterel.eomponent.LOC_CHANGED", extra "locPos" = the
 * AMapLocation as JSON) and hands each fix to the observers. The observer list is shared by all
 * instances, since the system creates a new receiver for each broadcast.
 */
public class LocReceiver extends BroadcastReceiver {

    public static final String LOC_CHANGED = "com.evterel.eomponent.LOC_CHANGED";

    private static final LocReceiver instance = new LocReceiver();

    private static final List<LocObserver> observers = new ArrayList<>();

    public static LocReceiver getInstance() {
        return instance;
    }

    public void addObserver(LocObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(LocObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LOC_CHANGED.equals(intent.getAction())) {
            return;
        }
        AMapLocation location = new Gson().fromJson(intent.getStringExtra("locPos"), AMapLocation.class);
        if (location == null) {
            return;
        }
        EmLoc loc = EmLoc.ALocToLoc(location);
        for (LocObserver observer : new ArrayList<>(observers)) {
            observer.receiveLoc(loc);
        }
    }
}
