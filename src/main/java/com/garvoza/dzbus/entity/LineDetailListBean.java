package com.garvoza.dzbus.entity;

/**
 * One station of a line. time is the minutes from the previous station; timeDesc is the
 * arrival time worked out from it, needDraw marks the stations drawn on the trip map.
 */
public class LineDetailListBean {
    private long id;
    private String name;
    private String address;
    private double time;
    private double latitude;
    private double longitude;
    private String timeDesc;
    private boolean needDraw;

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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public boolean isNeedDraw() {
        return needDraw;
    }

    public void setNeedDraw(boolean needDraw) {
        this.needDraw = needDraw;
    }
}
