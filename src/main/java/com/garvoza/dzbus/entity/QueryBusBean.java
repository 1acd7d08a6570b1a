package com.garvoza.dzbus.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

/**
 * One page of schedule/queryList: data carries the runs found, total the count over all pages.
 */
public class QueryBusBean extends EmResult {
    public int total;
    public List<QueryBusListBean> data;
}
