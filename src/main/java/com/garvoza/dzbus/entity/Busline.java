/*
 * Plain holder of one bus line: id, short name, start city, end-station ids, and first and last
 * hour values.
 */
package com.garvoza.dzbus.entity;

public class Busline {
    public long id;
    public String startCityCode;
    public String shortName;
    public long startStationId;
    public long endStationId;
    public long firstHour;
    public long lastHour;
}
