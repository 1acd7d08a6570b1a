/*
 * Parsed reply of the courier home screen. data holds a money total and a count as text, plus a
 * list of orders, each with its id and the recipient's name, address and phone. Gson fills every
 * level from JSON keys of the same names.
 */
package com.milavo.xiaojian.entity;

import java.util.List;

/**
 * 快递员首页实体
 */
public class CourierFirstBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Kept as strings, so any number formatting is left to the caller.
         */
        private String moneytotal;
        private String num;
        private List<OrderListBean> orderList;

        public String getMoneytotal() {
            return moneytotal;
        }

        public String getNum() {
            return num;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public static class OrderListBean {

            private String order_id;
            private String order_recipients_name;
            private String order_recipients_address;
            private String order_recipients_phone;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_recipients_name() {
                return order_recipients_name;
            }

            public String getOrder_recipients_address() {
                return order_recipients_address;
            }

            public String getOrder_recipients_phone() {
                return order_recipients_phone;
            }
        }
    }
}
