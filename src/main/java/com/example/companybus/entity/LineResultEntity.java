/*
 * Holds a company's commuter lines: data is a list of DataBean, each naming a start and end
 * station and carrying their ids. The fields are private and have getters only, so they can get
 * values only through reflection, such as a JSON deserializer.
 */
package com.example.companybus.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Commuter lines of one company.
 */
public class LineResultEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String startStation;
        private String endStation;
        private long startStationId;
        private long endStationId;

        public int getId() {
            return id;
        }

        public String getStartStation() {
            return startStation;
        }

        public String getEndStation() {
            return endStation;
        }

        public long getStartStationId() {
            return startStationId;
        }

        public long getEndStationId() {
            return endStationId;
        }
    }
}
