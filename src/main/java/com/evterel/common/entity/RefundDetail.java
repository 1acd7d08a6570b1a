package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

/**
 * The fee breakdown of a refunded order: one row per fee item.
 */
public class RefundDetail extends EmResult {

    private List<DataBean> data;

    public List<DataBean> getDataList() {
        return data;
    }

    public static class DataBean {
        public String name;
        public double money;
    }
}
