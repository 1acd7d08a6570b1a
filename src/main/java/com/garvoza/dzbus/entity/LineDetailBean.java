/*
 * Plain data holder for one bus line's details, filled from JSON by Gson and read through getters.
 * The String getters and getStations return an empty value in place of null, so callers need no
 * null checks. Numeric fields stay zero when the JSON leaves them out. The station list is read
 * from either the "stations" key or the "stationVos" key, so both response shapes map onto the
 * same object.
 */
package com.garvoza.dzbus.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson fills fields by name, so each JSON key must match a field name here, apart from the station
 * list, which has its own key mapping.
 */
public class LineDetailBean {

    private long id;
    private long companyId;//所属公司
    private String name;//线路名称
    private String shortName;//线路简称
    private String startStation;//起点站
    private String endStation;//终点站
    private int minute;//耗费时间，单位分钟
    private float fullTicket;//线路全票价
    private float fullDistance;//线路全里程
    private int schedule;//今日发车班次
    private int scheduleNumber;//本周发车班次
    private long created;
    private long updated;
    private int impose;
    private String appKey;
    private long firstHour;
    private int throughTicket;
    private double throughMoney;
    private int type;
    /**
     * Either JSON key fills this one field, so code that reads getStations does not need to know
     * which response shape was parsed.
     */
    @SerializedName(value = "stations",alternate = "stationVos")
    private ArrayList<LineDetailListBean> stations;

    public long getCurrentStationId() {
        return currentStationId;
    }

    public void setCurrentStationId(long currentStationId) {
        this.currentStationId = currentStationId;
    }

    /**
     * Has no annotation, so it is read only from a JSON key spelled exactly "currentStationId"; it
     * stays 0 when that key is absent.
     */
    private long currentStationId;

    public long getFirstHour() {
        return firstHour;
    }

    public void setFirstHour(long firstHour) {
        this.firstHour = firstHour;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    /**
     * Returns "" instead of null, so callers can show or compare the name directly; shortName,
     * startStation, endStation and appKey use the same fallback.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName == null ? "" : shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getStartStation() {
        return startStation == null ? "" : startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getEndStation() {
        return endStation == null ? "" : endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public float getFullTicket() {
        return fullTicket;
    }

    public void setFullTicket(float fullTicket) {
        this.fullTicket = fullTicket;
    }

    public float getFullDistance() {
        return fullDistance;
    }

    public void setFullDistance(float fullDistance) {
        this.fullDistance = fullDistance;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public int getScheduleNumber() {
        return scheduleNumber;
    }

    public void setScheduleNumber(int scheduleNumber) {
        this.scheduleNumber = scheduleNumber;
    }

    public int getImpose() {
        return impose;
    }

    public void setImpose(int impose) {
        this.impose = impose;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getThroughTicket() {
        return throughTicket;
    }

    public void setThroughTicket(int throughTicket) {
        this.throughTicket = throughTicket;
    }

    public double getThroughMoney() {
        return throughMoney;
    }

    public void setThroughMoney(double throughMoney) {
        this.throughMoney = throughMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * When stations is null, a fresh empty list is returned on every call and is never stored, so
     * items added to that list are lost; use setStations to attach a list that persists.
     */
    public ArrayList<LineDetailListBean> getStations() {
        return stations == null ? new ArrayList<>() : stations;
    }

    public void setStations(ArrayList<LineDetailListBean> stations) {
        this.stations = stations;
    }
}
