/*
 * Keeps the single Application object in a static field so other code can reach it and its
 * preferences without a Context, and keeps ActManager's list in step with the activity lifecycle.
 * onCreate must run before any accessor is used, since each one reads the field it sets.
 */
package com.evterel.component.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.component.loc.LocService;

/**
 * The application: holds the app-wide preferences, registers every activity with ActManager and
 * starts the location service.
 */
public class XApp extends Application {

    /**
     * Null until onCreate runs, so getMyPreferences called earlier would throw a
     * NullPointerException.
     */
    private static XApp instance;

    public MediaPlayer player;

    public static XApp getInstance() {
        return instance;
    }

    /**
     * Opens the private "em" file on each call; ApiManager's interceptor reads "sp_token" from it
     * for every request.
     */
    public static SharedPreferences getMyPreferences() {
        return instance.getSharedPreferences("em", Context.MODE_PRIVATE);
    }

    /**
     * A new editor per call: changes are stored only when apply() or commit() is called on that
     * same editor, as LocService does.
     */
    public static SharedPreferences.Editor getEditor() {
        return getMyPreferences().edit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so code started from here can already use the static accessors.
        instance = this;
        ARouter.init(this);
        // Only creation and destruction matter to ActManager; the other callbacks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * Repeated calls reach LocService.onStartCommand again, but the service builds its location
     * client only once.
     */
    public void startLocService() {
        startService(new Intent(this, LocService.class));
    }
}
