package com.evterel.component.entity;

import com.amap.api.location.AMapLocation;

/**
 * A location fix as the app keeps it (saved as JSON in the "lastLoc" preference).
 */
public class EmLoc {

    public double latitude;
    public double longitude;
    public String city;
    public String cityCode;
    public String adCode;
    public String poiName;
    public String address;
    /** Accuracy radius in metres. */
    public float accuracy;
    /** The locating method; 6 is a base-station fix. */
    public int locationType;

    public static EmLoc ALocToLoc(AMapLocation aMapLocation) {
        EmLoc loc = new EmLoc();
        loc.latitude = aMapLocation.getLatitude();
        loc.longitude = aMapLocation.getLongitude();
        loc.city = aMapLocation.getCity();
        loc.cityCode = aMapLocation.getCityCode();
        loc.adCode = aMapLocation.getAdCode();
        loc.poiName = aMapLocation.getPoiName();
        loc.address = aMapLocation.getAddress();
        loc.accuracy = aMapLocation.getAccuracy();
        loc.locationType = aMapLocation.getLocationType();
        return loc;
    }
}
