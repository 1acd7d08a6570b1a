/*
 * Holds a place's id, coordinates, address, name, initial letter and code. Gson maps it from JSON,
 * and both the name and the initial letter accept either of two keys.
 */
package com.evterel.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StationAirLine implements Serializable {

    @SerializedName(value="id")
    public String id;
    public double latitude;
    public double longitude;
    public String address;
    /**
     * Gson fills stationName from "name" or from "city". If both keys are present, the one parsed
     * last wins.
     */
    @SerializedName(value="name", alternate ={"city"})
    public String stationName;
    /**
     * Gson fills firstLetter from "namePinyin" or from "cityFirstLetter", with the same
     * last-one-wins rule.
     */
    @SerializedName(value="namePinyin", alternate ={"cityFirstLetter"})
    public String firstLetter;
    public String cityCode; //城市区号

    /**
     * Leaves cityCode out of this text form.
     */
    @Override
    public String toString() {
        return "Station{" +
                "id=" + id +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", stationName='" + stationName + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                '}';
    }
}
