package com.example.companybus.util;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task again and again on the given handler's thread until endPolling.
 */
public class PollingUtil {
    private Handler handler;
    private Map<Runnable, Runnable> tasks = new HashMap<>();

    public PollingUtil(Handler handler) {
        this.handler = handler;
    }

    /**
     * @param runnable       the task
     * @param interval       ms between runs
     * @param runImmediately true runs the first time at once, false after one interval
     */
    public void startPolling(final Runnable runnable, final long interval, boolean runImmediately) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                runnable.run();
                handler.postDelayed(this, interval);
            }
        };
        tasks.put(runnable, task);
        if (runImmediately) {
            handler.post(task);
        } else {
            handler.postDelayed(task, interval);
        }
    }

    public void endPolling(Runnable runnable) {
        Runnable task = tasks.remove(runnable);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
