package com.milavo.fight.entity;

/**
 * One order address, sent as JSON in orderAddress. Type 1 is the start and type 3 the end.
 */
public class MapPositionModel {
    private String address;
    private double latitude;
    private double longitude;
    private int sort;
    private int type;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }
}
