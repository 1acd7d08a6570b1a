package com.garvoza.dzbus.entity;

/**
 * One row of the custom bus home list: item type 0 is the search header, any other a hot line.
 */
public class AirportLineBean {
    public long id;
    public String startStation;
    public String endStation;
    public String startCityCode;
    public String endCityCode;
    private int itemType;

    /**
     * Gson builds the hot lines with this one, so they come out as line rows.
     */
    public AirportLineBean() {
        this(1);
    }

    public AirportLineBean(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
