package com.evterel.common.entity;

/**
 * The driver record of /api/v1/public/driver/get/{id}. No caller reads a field of it yet.
 */
public class DriverInfo {
}
