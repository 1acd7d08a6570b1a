// Stand-in for the AMap SDK's AMapNaviCameraInfo: a navigation callback/data type that the stand-in navigator never fills in.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
    private AMapNaviCameraInfo() {
    }
}
