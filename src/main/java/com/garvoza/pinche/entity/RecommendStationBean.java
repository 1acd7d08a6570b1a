/*
 * A server response extending EmResult, with one DataBean per boarding point: its own id, the
 * station it belongs to, a name, a position and a special price.
 */
package com.garvoza.pinche.entity;

import com.evterel.component.result.EmResult;

import java.io.Serializable;
import java.util.List;

/**
 * Recommended boarding points of a station; specialPrice is in fen.
 */
public class RecommendStationBean extends EmResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private long stationId;
        private String siteName;
        private double latitude;
        private double longitude;
        /**
         * Whole fen, so 150 means 1.50 yuan; divide by 100 before showing it as yuan.
         */
        private long specialPrice;

        public int getId() {
            return id;
        }

        public long getStationId() {
            return stationId;
        }

        public String getSiteName() {
            return siteName;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public long getSpecialPrice() {
            return specialPrice;
        }
    }
}
