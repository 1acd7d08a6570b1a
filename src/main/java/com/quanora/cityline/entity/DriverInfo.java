package com.quanora.cityline.entity;

/**
 * The driver record of /api/v1/public/driver/get/{id}, as the special car reads it.
 */
public class DriverInfo extends com.quanora.zhuanche.entity.DriverInfo {
}
