package com.milavo.fight.entity;

import java.io.Serializable;

/**
 * One schedule row built from a BanciResult.Banci plus the chosen start and end stations. It is
 * handed between screens as the "banciInfo" / "data" extra.
 */
public class BanciInfo implements Serializable {
    public long lineId;
    public String lineName;
    public long timeSlotId;
    public long startTime; //毫秒
    public long endTime;   //毫秒
    public long stopTime;  //秒
    public float price;
    public String markingPrice;
    public int markingTicket;
    public String remainVotes;
    public boolean showTitle;

    public long startId;
    public long endId;

    public String startStaton;
    public String startCityCode;
    public String startAddress;
    public double startLat;
    public double startLng;

    public String endStaton;
    public String endCityCode;
    public String endAddress;
    public double endLat;
    public double endLng;

    public String getRemainVotes() {
        return remainVotes;
    }
}
