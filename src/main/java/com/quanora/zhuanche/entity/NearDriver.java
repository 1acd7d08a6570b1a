package com.quanora.zhuanche.entity;

/**
 * A free driver near the pick-up point; bearing is the car's heading in degrees.
 */
public class NearDriver {
    public double lat;
    public double lng;
    public float bearing;
}
