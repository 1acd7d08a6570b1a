package com.evterel.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A picked station or boarding point. id holds the ids of all stations of the picked place
 * (a city has several), the site fields the recommended boarding point and its surcharge, and
 * CHOSE_FLAG which side it is for (0 start, 1 end).
 */
public class Station implements Serializable {

    @SerializedName(value = "id")
    public List<String> id;
    public double latitude;
    public double longitude;
    public String address;
    @SerializedName(value = "name", alternate = {"city"})
    public String stationName;
    @SerializedName(value = "namePinyin", alternate = {"cityFirstLetter"})
    public String firstLetter;
    public String cityCode; //城市区号

    private int CHOSE_FLAG;
    private String siteId;
    private float siteMoney;

    public List<String> getId() {
        return id;
    }

    public void setId(List<String> id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getCHOSE_FLAG() {
        return CHOSE_FLAG;
    }

    public void setCHOSE_FLAG(int CHOSE_FLAG) {
        this.CHOSE_FLAG = CHOSE_FLAG;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public float getSiteMoney() {
        return siteMoney;
    }

    public void setSiteMoney(float siteMoney) {
        this.siteMoney = siteMoney;
    }
}
