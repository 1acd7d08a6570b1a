// Stand-in for the AMap SDK's TrafficFacilityInfo (com.autonavi.tbt): a navigation callback type the stand-in never reports.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
    private TrafficFacilityInfo() {
    }
}
