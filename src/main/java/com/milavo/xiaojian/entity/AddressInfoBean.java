/*
 * Holds the parsed reply of the address list request: Gson fills code, data and info from JSON
 * keys of the same names, and each list item is a DataBean. DataBean is Serializable, so one
 * address can be passed between screens in a Bundle. The same bean is also sent back out whole
 * when an address is edited, so its snake_case field names are the JSON keys in both directions.
 */
package com.milavo.xiaojian.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 地址列表实体
 */
public class AddressInfoBean {

    private String code;
    private List<DataBean> data;
    private String info;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One saved address. zt "1" marks the default address of its type (1 sender, 2 recipient).
     */
    public static class DataBean implements Serializable {

        private String address_id;
        private String address_person;
        private String address_phone;
        private String address_area;
        private String address_detail;
        private String address_type;
        private String area_id;
        private String zt;

        public String getAddress_id() {
            return address_id;
        }

        public String getAddress_person() {
            return address_person;
        }

        public void setAddress_person(String address_person) {
            this.address_person = address_person;
        }

        public String getAddress_phone() {
            return address_phone;
        }

        public void setAddress_phone(String address_phone) {
            this.address_phone = address_phone;
        }

        public String getAddress_area() {
            return address_area;
        }

        public void setAddress_area(String address_area) {
            this.address_area = address_area;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public void setAddress_detail(String address_detail) {
            this.address_detail = address_detail;
        }

        /**
         * address_type and area_id have setters but no getters: they are set before saving and
         * leave the class only through Gson's JSON.
         */
        public void setAddress_type(String address_type) {
            this.address_type = address_type;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getZt() {
            return zt;
        }
    }
}
