/*
 * Data holder for one station; id, name, cityCode and the WeilanInfo fence points are public
 * fields, while address and position are only read through getters.
 */
package com.milavo.fight.entity;

import java.util.List;

/**
 * A station with its fence polygon.
 */
public class WeilanResult {
    public long id;
    public String name;
    public String cityCode;
    public List<WeilanInfo> coordinate;
    private String address;
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
