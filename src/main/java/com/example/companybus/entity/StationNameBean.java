/*
 * Pairs a station name with its detail text, both public and set by the constructor.
 */
package com.example.companybus.entity;

public class StationNameBean {
    public String name;
    public String nameDetail;

    public StationNameBean(String name, String nameDetail) {
        this.name = name;
        this.nameDetail = nameDetail;
    }
}
