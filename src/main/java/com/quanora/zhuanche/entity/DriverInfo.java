package com.quanora.zhuanche.entity;

/**
 * The driver record of /api/v1/public/driver/get/{id}, with the fields the ride screens show.
 */
public class DriverInfo {
    public double driverStar;
    public String driverPhoto;
}
