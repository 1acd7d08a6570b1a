package com.evterel.component.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities, oldest first; XApp adds each created activity and removes each
 * destroyed one.
 */
public class ActManager {

    private static final ActManager instance = new ActManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity whose class has this simple name.
     */
    public void finishActivity(String simpleName) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
            }
        }
    }

    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the activities above the newest instance of target, except current (which finishes
     * itself). Nothing is finished when target is not in the stack.
     */
    public void finishTopFromTargetActivity(Activity current, Class<?> target) {
        List<Activity> list = new ArrayList<>(activities);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass().equals(target)) {
                for (Activity activity : list.subList(i + 1, list.size())) {
                    if (activity != current) {
                        activity.finish();
                    }
                }
                return;
            }
        }
    }
}
