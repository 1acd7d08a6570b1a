package com.milavo.fight.entity;

/**
 * One station of a line. Type 3 marks the terminal station.
 */
public class LineStationEntity {
    private long stationId;
    private int type;

    public long getStationId() {
        return stationId;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "LineStationEntity{stationId=" + stationId + ", type=" + type + "}";
    }
}
