package com.evterel.personal.entity;

/**
 * One address of an order.
 */
public class MyOrderAddressBean {

    public String address;
    /**
     * 1 start, 3 end.
     */
    public int type;
}
