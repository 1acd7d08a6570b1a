/*
 * Result payload adding a total count and a list of bus entries to EmResult.
 */
package com.example.companybus.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

public class QueryBusBean extends EmResult {
    public int total;
    public List<QueryBusListBean> data;
}
