// Stand-in for the AMap SDK's UiSettings: gesture and control switches; the stand-in map only pans, so only the gesture switch counts.
package com.amap.api.maps;

public class UiSettings {
    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
