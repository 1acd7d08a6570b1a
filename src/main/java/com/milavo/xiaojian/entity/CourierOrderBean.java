/*
 * Courier order list reply; each item keeps only its order_id, and Gson ignores the other JSON
 * keys.
 */
package com.milavo.xiaojian.entity;

import java.util.List;

/**
 * 快递员订单实体
 */
public class CourierOrderBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String order_id;

        public String getOrder_id() {
            return order_id;
        }
    }
}
