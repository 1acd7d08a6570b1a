// Stand-in for ARouter's launcher: finds the manifest activity whose class carries @Route(path) and starts it with the postcard's extras.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts activities by route path like ARouter, but builds its route table on first navigation by
 * reflecting over the manifest's activities, not from the classes ARouter's annotation processor
 * generates, so only activity routes resolve.
 */
public final class ARouter {
    private static final String TAG = "ARouter::";
    private static final ARouter INSTANCE = new ARouter();
    private static Application application;
    private static Map<String, Class<?>> routes;

    private ARouter() {
    }

    public static void init(Application app) {
        application = app;
        routes = null;
    }

    public static ARouter getInstance() {
        if (application == null) {
            // Real ARouter throws its own InitException here; this stub throws
            // IllegalStateException instead.
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Starts the activity routed at the postcard's path; from an activity with a request code when one is given. */
    public Object navigation(Activity activity, Postcard postcard, int requestCode) {
        Class<?> target = routes().get(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "There is no route match the path [" + postcard.getPath() + "]");
            return null;
        }
        Context context = activity != null ? activity : application;
        Intent intent = new Intent(context, target);
        intent.putExtras(postcard.getExtras());
        if (activity != null && requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return null;
    }

    private static synchronized Map<String, Class<?>> routes() {
        if (routes == null) {
            Map<String, Class<?>> found = new HashMap<>();
            try {
                ActivityInfo[] activities = application.getPackageManager()
                        .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                if (activities != null) {
                    for (ActivityInfo info : activities) {
                        try {
                            Class<?> cls = Class.forName(info.name, false, application.getClassLoader());
                            Route route = cls.getAnnotation(Route.class);
                            if (route != null) {
                                found.put(route.path(), cls);
                            }
                        } catch (ClassNotFoundException e) {
                            Log.w(TAG, "Activity class not found: " + info.name);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Cannot read the manifest's activities", e);
            }
            routes = found;
        }
        return routes;
    }
}
