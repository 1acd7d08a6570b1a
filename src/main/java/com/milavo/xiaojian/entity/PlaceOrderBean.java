/*
 * Parsed reply of the order form's defaults. DataBean reuses the address list's item type for the
 * default sender, so Gson fills it with the same address fields.
 */
package com.milavo.xiaojian.entity;

/**
 * 下单页默认数据实体：默认寄件地址与保价、加急费用
 */
public class PlaceOrderBean {

    private String code;
    private DataBean data;
    private String info;

    public DataBean getData() {
        return data;
    }

    /**
     * The surcharges are whole numbers as text, or "" when there is none.
     */
    public static class DataBean {

        private AddressInfoBean.DataBean address_default_send;
        /**
         * Kept as text; turning these into amounts is up to the caller.
         */
        private String insured_price;
        private String urgent_price;

        public AddressInfoBean.DataBean getAddress_default_send() {
            return address_default_send;
        }

        public String getInsured_price() {
            return insured_price;
        }

        public String getUrgent_price() {
            return urgent_price;
        }
    }
}
