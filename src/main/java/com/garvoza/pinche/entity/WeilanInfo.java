package com.garvoza.pinche.entity;

/**
 * One corner of an e-fence polygon.
 */
public class WeilanInfo {
    public double latitude;
    public double longitude;
}
