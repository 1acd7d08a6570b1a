/*
 * Plain data holder with getters only: a list of DataBean groups, each a county name with its
 * StationVoBean list. Any getter returns null when the reply lacked that field.
 */
package com.milavo.fight.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Counties with their stations, as returned by the station city queries.
 */
public class CitySelectResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String countryName;
        private List<StationVoBean> stationVo;

        public String getCountryName() {
            return countryName;
        }

        public List<StationVoBean> getStationVo() {
            return stationVo;
        }

        /**
         * Only the station class is Serializable, so one station can be put into a Bundle or
         * Intent alone, while the outer classes cannot.
         */
        public static class StationVoBean implements Serializable {
            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
