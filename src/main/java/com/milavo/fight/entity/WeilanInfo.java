/*
 * Holds one point as latitude and longitude doubles.
 */
package com.milavo.fight.entity;

public class WeilanInfo {
    public double latitude;
    public double longitude;
}
