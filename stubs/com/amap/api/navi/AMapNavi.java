// Stand-in for the AMap SDK's AMapNavi: a shared navigator that reports init, route calculation and navigation start to its listeners on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int nextRouteId = 12;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** The navigator is ready at once: the new listener hears onInitNaviSuccess. */
    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
        handler.post(() -> {
            if (listeners.contains(listener)) {
                listener.onInitNaviSuccess();
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** The stand-in speaks no guidance, so the voice switch changes nothing. */
    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    /**
     * The SDK's route strategy code: with multipleRoute 10 to 20 by the combination asked for, else the single-route
     * codes (0 fastest, 1 cheapest, 4 avoid congestion, 6 no highway, 7 no highway and cheapest, 8 cheapest avoiding
     * congestion, 9 all three).
     */
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean cost, boolean highway, boolean multipleRoute) {
        if (multipleRoute) {
            if (highway) {
                return congestion ? 20 : 19;
            }
            if (congestion && avoidHighway && cost) {
                return 18;
            }
            if (congestion && cost) {
                return 17;
            }
            if (avoidHighway && cost) {
                return 16;
            }
            if (congestion && avoidHighway) {
                return 15;
            }
            return cost ? 14 : avoidHighway ? 13 : congestion ? 12 : 10;
        }
        if (congestion && avoidHighway && cost) {
            return 9;
        }
        if (congestion && cost) {
            return 8;
        }
        if (avoidHighway && cost) {
            return 7;
        }
        return avoidHighway ? 6 : congestion ? 4 : cost ? 1 : 0;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        reportRoute();
        return true;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        reportRoute();
        return true;
    }

    private void reportRoute() {
        final int[] routeIds = {nextRouteId++};
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            handler.post(() -> listener.onCalculateRouteSuccess(routeIds));
        }
    }

    public boolean startNavi(int naviType) {
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            handler.post(() -> listener.onStartNavi(naviType));
        }
        return true;
    }

    /** The stand-in runs no guidance after onStartNavi, so there is nothing to stop. */
    public void stopNavi() {
    }

    /** Ends the shared navigator: listeners are dropped and the next getInstance makes a new one. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }
}
