/*
 * Public-field model of one bus run: line and run ids, start and end station names, ids and
 * addresses, time, fare, seats, pricing and sale settings. Implementing Serializable lets it be
 * passed by Java serialization, for example inside a Bundle.
 */
package com.example.companybus.entity;

import com.evterel.component.result.EmResult;

import java.io.Serializable;

public class QueryBusListBean extends EmResult implements Serializable {
    public long id;
    public long lineId;
    public String startStationName;
    public String endStationName;
    public long startId;
    public long endId;
    public String startAddress;
    public String endAddress;
    public long time;
    public double ticket;
    public int seats;
    public String hour;

    public String freeze;

    public String markingPrice;

    public int markingTicket;

    public int stopSaleMinute;//停售时间

    public int waitTime;//等待时间
    public long totalTime;//行程时间

    public int restrict;

    public int status;
}
