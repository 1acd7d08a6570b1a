// Stand-in for the AMap SDK's AMapLaneInfo: a navigation callback/data type that the stand-in navigator never fills in.
package com.amap.api.navi.model;

public class AMapLaneInfo {
    private AMapLaneInfo() {
    }
}
