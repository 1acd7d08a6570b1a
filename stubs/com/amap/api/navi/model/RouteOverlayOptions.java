// Stand-in for the AMap SDK's RouteOverlayOptions: the traffic-state textures of a navigation route line (the stand-in draws no traffic).
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    public void setSmoothTraffic(Bitmap bitmap) {
    }

    public void setUnknownTraffic(Bitmap bitmap) {
    }

    public void setSlowTraffic(Bitmap bitmap) {
    }

    public void setJamTraffic(Bitmap bitmap) {
    }

    public void setVeryJamTraffic(Bitmap bitmap) {
    }
}
