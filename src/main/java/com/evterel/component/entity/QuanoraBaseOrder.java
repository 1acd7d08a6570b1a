/*
 * Carries only an order's type string, id, number and status code.
 */
package com.evterel.component.entity;

public class QuanoraBaseOrder {
    public String orderType;
    public long id;
    public long orderNo;
    public int status;
}
