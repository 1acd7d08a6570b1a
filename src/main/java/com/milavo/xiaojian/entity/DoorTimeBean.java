/*
 * Parsed reply of the door-time request; each DataBean is one time slot, given by its begin and
 * end times as text.
 */
package com.milavo.xiaojian.entity;

import java.util.List;

/**
 * 上门时间段实体
 */
public class DoorTimeBean {

    private String code;
    private List<DataBean> data;
    private String info;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String time_begin;
        private String time_end;

        public String getTime_begin() {
            return time_begin;
        }

        public String getTime_end() {
            return time_end;
        }
    }
}
