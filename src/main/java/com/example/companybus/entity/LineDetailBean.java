/*
 * Gson-mapped model of one line's details: ids, names, fare and distance figures, schedule
 * settings, status, current station and the ordered list of stops. The String getters turn null
 * into an empty string, and getStations turns a missing list into a new empty one, so callers need
 * no null checks on those. Numeric fields stay zero when the JSON omits them, so a zero can mean
 * either an absent or a real value.
 */
package com.example.companybus.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LineDetailBean {

    private long id;
    private long companyId;

    private String name;
    private String shortName;
    private String startStation;
    private String endStation;
    private int minute;
    private float fullTicket;
    private float fullDistance;
    private int schedule;
    private int scheduleNumber;
    private int impose;
    private long created;
    private long updated;
    private String appKey;
    private int throughTicket;//是否通票
    private double throughMoney;//通票价格
    private int type;
    private long firstHour;
    private int status;
    /**
     * Stored and returned unchanged; the bean itself puts no limits on its value.
     */
    private long currentStationId;

    public long getCurrentStationId() {
        return currentStationId;
    }

    public void setCurrentStationId(long currentStationId) {
        this.currentStationId = currentStationId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFirstHour() {
        return firstHour;
    }

    public void setFirstHour(long firstHour) {
        this.firstHour = firstHour;
    }

    /**
     * Gson fills this from the JSON key "stations" or from "stationVos", so both response shapes
     * load into the same field.
     */
    @SerializedName(value = "stations", alternate = "stationVos")
    private ArrayList<LineDetailListBean> stations;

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

    public String getName() {
        // Null is returned as an empty string, so a missing name can be set straight into a text
        // view.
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

    public ArrayList<LineDetailListBean> getStations() {
        // A missing list yields a new empty list on every call, so items added to that result are
        // not stored in the bean; use setStations to attach a list.
        if (stations == null) return new ArrayList<>();
        return stations;
    }

    public void setStations(ArrayList<LineDetailListBean> stations) {
        // Stores the list reference as given; passing null makes getStations return empty lists
        // again.
        this.stations = stations;
    }
}
