package com.quanora.zhuanche.entity;

/**
 * A start or end point chosen on the map or from the place search.
 */
public class TaxiPlace {
    public double lat;
    public double lng;
    public String address;
    public String detailAddr;
    public String city;
}
