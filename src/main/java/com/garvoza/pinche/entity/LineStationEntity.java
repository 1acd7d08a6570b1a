package com.garvoza.pinche.entity;

/**
 * One station of a line; type 3 is the end station.
 */
public class LineStationEntity {
    private int type;
    private long stationId;

    public int getType() {
        return type;
    }

    public long getStationId() {
        return stationId;
    }
}
