package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

/**
 * One page of the passenger's orders.
 */
public class MyOrderResult extends EmResult {

    public List<MyOrderBean> data;
}
