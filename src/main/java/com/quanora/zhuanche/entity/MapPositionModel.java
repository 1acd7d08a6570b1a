package com.quanora.zhuanche.entity;

/**
 * One point of the route sent with a new order; type 1 is the start, 3 the end, and sort gives
 * the order of the points.
 */
public class MapPositionModel {
    private double latitude;
    private double longitude;
    private String address;
    private String detailAddress;
    private String city;
    private int sort;
    private int type;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }
}
