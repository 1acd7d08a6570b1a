// Stand-in for the AMap SDK's AMapServiceAreaInfo: a navigation callback/data type that the stand-in navigator never fills in.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
    private AMapServiceAreaInfo() {
    }
}
