/*
 * A server response extending EmResult. data holds one DataBean per city, each naming the city and
 * listing its stations as StationVoBean id and name pairs.
 */
package com.garvoza.pinche.entity;

import com.evterel.component.result.EmResult;

import java.io.Serializable;
import java.util.List;

/**
 * Cities, each with the stations it holds.
 */
public class CitySelectResult extends EmResult {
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
         * Serializable, so a picked station can be put in an Intent or Bundle. The public
         * no-argument constructor allows creating it empty.
         */
        public static class StationVoBean implements Serializable {
            private long id;
            private String name;

            public StationVoBean() {
            }

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
