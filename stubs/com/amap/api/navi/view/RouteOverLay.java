// Stand-in for the AMap SDK's RouteOverLay: draws a navigation path on a map; the stand-in's paths carry no geometry, so it draws nothing.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;

public class RouteOverLay {
    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
    }

    public void setStartPointBitmap(Bitmap bitmap) {
    }

    public void setEndPointBitmap(Bitmap bitmap) {
    }

    public void setTrafficLine(boolean enabled) {
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
    }

    public void addToMap() {
    }

    public void removeFromMap() {
    }
}
