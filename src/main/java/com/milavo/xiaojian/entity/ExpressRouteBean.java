/*
 * Parsed reply of the route query. Each DataBean is one route from line_begin to line_end with its
 * id and price, and is Serializable so a chosen route can travel in a Bundle.
 */
package com.milavo.xiaojian.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 快递路线实体
 */
public class ExpressRouteBean {

    private String code;
    private List<DataBean> data;
    private String info;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String line_id;
        private String line_begin;
        private String line_end;
        private double price;

        public String getLine_id() {
            return line_id;
        }

        public String getLine_begin() {
            return line_begin;
        }

        public String getLine_end() {
            return line_end;
        }

        public double getPrice() {
            return price;
        }
    }
}
