package com.evterel.common.entity;

import java.util.List;

/**
 * The business types a city offers on the home grid, as getBusinessItem returns them (not
 * wrapped in EmResult2).
 */
public class BusinessItemEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The business type, e.g. "special", "taxi", "carpool".
         */
        private String value;
        /**
         * The text shown under the icon.
         */
        private String label;

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }
}
