package com.evterel.common.entity;

import java.util.List;

/**
 * The city list of getCityList. A picked DataBean is posted on EventBus to the home screen.
 */
public class CityEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The upper-case first letter of the city's pinyin, the list's section key.
         */
        private String first;
        private String name;
        private String code;
        private String lat;
        private String lng;

        public String getFirst() {
            return first;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
