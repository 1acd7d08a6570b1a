// Stand-in for the AMap SDK's NaviInfo: a navigation callback/data type that the stand-in navigator never fills in.
package com.amap.api.navi.model;

public class NaviInfo {
    private NaviInfo() {
    }
}
