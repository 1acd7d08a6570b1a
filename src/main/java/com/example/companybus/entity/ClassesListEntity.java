package com.example.companybus.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

/**
 * Schedules of one line for a day; the same reply as QueryBusBean, with rows that have getters.
 */
public class ClassesListEntity extends EmResult {
    public int total;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends QueryBusListBean {

        public long getId() {
            return id;
        }

        public String getHour() {
            return hour;
        }

        public int getStatus() {
            return status;
        }

        public String getStartStationName() {
            return startStationName;
        }
    }
}
