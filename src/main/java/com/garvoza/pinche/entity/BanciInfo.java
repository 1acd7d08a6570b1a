package com.garvoza.pinche.entity;

import java.io.Serializable;

/**
 * One bookable schedule row, flattened by BanciInfoFragment from BanciResult with the start and
 * end station of the search. startTime/endTime are in ms, stopTime as the server sends it.
 */
public class BanciInfo implements Serializable {
    public long timeSlotId;
    public long lineId;
    public String lineName;
    public String markingPrice;
    public int markingTicket;
    public float price;
    public long startTime;
    public long endTime;
    public long stopTime;
    public boolean showTitle;

    public long startId;
    public String startStaton;
    public String startCityCode;
    public String startAddress;
    public double startLat;
    public double startLng;

    public long endId;
    public String endStaton;
    public String endCityCode;
    public String endAddress;
    public double endLat;
    public double endLng;

    public String remainVotes;

    public String getRemainVotes() {
        return remainVotes;
    }
}
