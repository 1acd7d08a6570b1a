// Stand-in for the AMap SDK's AMapLocation: one position fix with its address parts (field names as the app's EmLoc uses them).
package com.amap.api.location;

public class AMapLocation {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String city;
    private final String cityCode;
    private final String adCode;
    private final String address;
    private final String poiName;
    private final int locationType;
    private final int errorCode;

    AMapLocation(double latitude, double longitude, float accuracy, String city, String cityCode, String adCode,
                 String address, String poiName, int locationType, int errorCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.city = city;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.address = address;
        this.poiName = poiName;
        this.locationType = locationType;
        this.errorCode = errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    /** 1 GPS, 5 Wi-Fi, 6 cell tower, as in the SDK. */
    public int getLocationType() {
        return locationType;
    }

    /** 0 when the fix is good. */
    public int getErrorCode() {
        return errorCode;
    }
}
