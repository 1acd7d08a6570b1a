package com.example.companybus.entity;

/**
 * One station of a schedule. time is the minutes from the previous station; timeDesc is the
 * clock time the adapter works out from it.
 */
public class LineDetailListBean {
    private long id;
    private String name;
    private String address;
    private double time;
    private String timeDesc;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getTime() {
        return time;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }
}
