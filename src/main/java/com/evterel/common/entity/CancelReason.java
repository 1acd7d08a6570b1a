package com.evterel.common.entity;

/**
 * One cancel reason the passenger can pick (cancelReason).
 */
public class CancelReason {

    public long id;
    public String name;
}
