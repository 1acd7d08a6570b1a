package com.evterel.common.entity;

/**
 * The driver's last shared position, as getDriverLoc returns it.
 */
public class DriverLoc {

    public double latitude;
    public double longitude;
    /**
     * Heading in degrees, used to turn the car marker.
     */
    public float bearing;
}
