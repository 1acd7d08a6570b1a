/*
 * Holds a courier order-detail result: a top-level wrapper with code, info and a nested DataBean,
 * which carries the order's fields and a list of OrderDetailListBean entries. Every class here
 * only holds values. Each field has a getter that returns it and a setter that overwrites it, with
 * no checks, conversion or defaults beyond Java's own: null for references and 0.0 for doubles.
 * Accessor names keep the snake_case field names, with get or set plus the field name with its
 * first letter raised, e.g. order_id becomes getOrder_id.
 */
package com.milavo.xiaojian.entity;

import java.util.List;

/**
 * 快递员订单详情实体
 */
public class CourierOrderDetailBean {

    /**
     * Kept as a String, so comparisons need equals rather than ==, and a missing value reads as
     * null.
     */
    private String code;
    /**
     * Null until setData is called, so callers must check it before reading any order field.
     */
    private DataBean data;
    private String info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Static, so it can be created without a wrapper instance; several setters may run in any
     * order, since no field depends on another.
     */
    public static class DataBean {

        private String bz;
        private String car_begin_time;
        private String car_end_time;
        private String car_id;
        private String courier_id;
        /**
         * The fields suffixed with 2 mirror the unsuffixed courier fields one for one: id, name,
         * phone, zt and price. The two sets are stored independently, and nothing here keeps them
         * consistent.
         */
        private String courier_id2;
        private String courier_name;
        private String courier_name2;
        private String courier_phone;
        private String courier_phone2;
        private String courier_zt;
        private String courier_zt2;
        private String driver_id;
        private String driver_name;
        private String driver_phone;
        private String gxsj;
        private String icon_img;
        /**
         * Named like a flag but typed String, so a yes/no check needs an explicit string
         * comparison and must allow for null.
         */
        private String is_insured_price;
        private String is_urgent;
        private String line_begin;
        private String line_end;
        private String line_id;
        private String lrsj;
        /**
         * Typed Object, so callers get whatever value was stored and must check its runtime type
         * before casting.
         */
        private Object lrzh;
        private String mode_id;
        /**
         * The price fields are primitive doubles, so an unset price reads as 0.0 and cannot be
         * told apart from a real zero. Binary rounding also applies, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004, so round before display or comparison.
         */
        private double order_actual_price;
        private String order_arrive_time;
        private String order_charging_type;
        private double order_courier_price;
        private double order_courier_price2;
        /**
         * Typed Object, unlike the other time fields in this class, so reading it as text needs an
         * instanceof check or String.valueOf, which turns null into "null".
         */
        private Object order_door_time;
        private String order_id;
        /**
         * A String despite the flag-like name, so its meaning depends on the values stored, and
         * null must be handled.
         */
        private String order_is_ticket;
        private String order_num;
        private double order_pay_price;
        private String order_pay_time;
        private String order_recipients_address;
        private String order_recipients_address_detail;
        private String order_recipients_address_id;
        private String order_recipients_name;
        private String order_recipients_phone;
        private String order_sender_address;
        private String order_sender_address_detail;
        private String order_sender_address_id;
        /**
         * Latitude and longitude are kept as Strings, so numeric use needs parsing.
         * Double.parseDouble("39.9") gives 39.9, but null throws NullPointerException and an empty
         * string throws NumberFormatException.
         */
        private String order_sender_lat;
        private String order_sender_long;
        private String order_sender_name;
        private String order_sender_phone;
        private String order_time;
        private String order_user_type;
        /**
         * Kept as text, so arithmetic on the weight needs parsing first, with the same null and
         * empty-string cases as the coordinates.
         */
        private String order_weight;
        private String user_id;
        private String vehicle_id;
        private String vehicle_number;
        private String zt;
        private String mode_name;
        /**
         * Null when never set; an order with no entries can appear as null or as an empty list, so
         * readers should handle both.
         */
        private List<OrderDetailListBean> orderDetailList;
        /**
         * A primitive double like the other prices, so it defaults to 0.0 when never set.
         */
        private double order_cost_price;

        public String getMode_name() {
            return mode_name;
        }

        public void setMode_name(String mode_name) {
            this.mode_name = mode_name;
        }

        /**
         * Returns the raw Object, so the caller decides how to convert it.
         */
        public Object getOrder_door_time() {
            return order_door_time;
        }

        public void setOrder_door_time(Object order_door_time) {
            this.order_door_time = order_door_time;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getMode_id() {
            return mode_id;
        }

        public void setMode_id(String mode_id) {
            this.mode_id = mode_id;
        }

        public String getOrder_user_type() {
            return order_user_type;
        }

        public void setOrder_user_type(String order_user_type) {
            this.order_user_type = order_user_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getOrder_sender_name() {
            return order_sender_name;
        }

        public void setOrder_sender_name(String order_sender_name) {
            this.order_sender_name = order_sender_name;
        }

        public String getOrder_sender_phone() {
            return order_sender_phone;
        }

        public void setOrder_sender_phone(String order_sender_phone) {
            this.order_sender_phone = order_sender_phone;
        }

        public String getOrder_sender_address_id() {
            return order_sender_address_id;
        }

        public void setOrder_sender_address_id(String order_sender_address_id) {
            this.order_sender_address_id = order_sender_address_id;
        }

        public String getOrder_sender_address() {
            return order_sender_address;
        }

        public void setOrder_sender_address(String order_sender_address) {
            this.order_sender_address = order_sender_address;
        }

        public String getOrder_sender_address_detail() {
            return order_sender_address_detail;
        }

        public void setOrder_sender_address_detail(String order_sender_address_detail) {
            this.order_sender_address_detail = order_sender_address_detail;
        }

        public String getOrder_sender_long() {
            return order_sender_long;
        }

        public void setOrder_sender_long(String order_sender_long) {
            this.order_sender_long = order_sender_long;
        }

        public String getOrder_sender_lat() {
            return order_sender_lat;
        }

        public void setOrder_sender_lat(String order_sender_lat) {
            this.order_sender_lat = order_sender_lat;
        }

        public String getOrder_recipients_name() {
            return order_recipients_name;
        }

        public void setOrder_recipients_name(String order_recipients_name) {
            this.order_recipients_name = order_recipients_name;
        }

        public String getOrder_recipients_phone() {
            return order_recipients_phone;
        }

        public void setOrder_recipients_phone(String order_recipients_phone) {
            this.order_recipients_phone = order_recipients_phone;
        }

        public String getOrder_recipients_address_id() {
            return order_recipients_address_id;
        }

        public void setOrder_recipients_address_id(String order_recipients_address_id) {
            this.order_recipients_address_id = order_recipients_address_id;
        }

        public String getOrder_recipients_address() {
            return order_recipients_address;
        }

        public void setOrder_recipients_address(String order_recipients_address) {
            this.order_recipients_address = order_recipients_address;
        }

        public String getOrder_recipients_address_detail() {
            return order_recipients_address_detail;
        }

        public void setOrder_recipients_address_detail(String order_recipients_address_detail) {
            this.order_recipients_address_detail = order_recipients_address_detail;
        }

        public String getCourier_id() {
            return courier_id;
        }

        public void setCourier_id(String courier_id) {
            this.courier_id = courier_id;
        }

        public String getCourier_name() {
            return courier_name;
        }

        public void setCourier_name(String courier_name) {
            this.courier_name = courier_name;
        }

        public String getCourier_phone() {
            return courier_phone;
        }

        public void setCourier_phone(String courier_phone) {
            this.courier_phone = courier_phone;
        }

        /**
         * Returns 0.0 for an unset price rather than null, since the field is primitive.
         */
        public double getOrder_courier_price() {
            return order_courier_price;
        }

        public void setOrder_courier_price(double order_courier_price) {
            this.order_courier_price = order_courier_price;
        }

        public String getCourier_zt() {
            return courier_zt;
        }

        public void setCourier_zt(String courier_zt) {
            this.courier_zt = courier_zt;
        }

        public String getCourier_id2() {
            return courier_id2;
        }

        public void setCourier_id2(String courier_id2) {
            this.courier_id2 = courier_id2;
        }

        public String getCourier_name2() {
            return courier_name2;
        }

        public void setCourier_name2(String courier_name2) {
            this.courier_name2 = courier_name2;
        }

        public String getCourier_phone2() {
            return courier_phone2;
        }

        public void setCourier_phone2(String courier_phone2) {
            this.courier_phone2 = courier_phone2;
        }

        /**
         * Read independently of getOrder_courier_price; the two are not summed or compared
         * anywhere in this class.
         */
        public double getOrder_courier_price2() {
            return order_courier_price2;
        }

        public void setOrder_courier_price2(double order_courier_price2) {
            this.order_courier_price2 = order_courier_price2;
        }

        public String getCourier_zt2() {
            return courier_zt2;
        }

        public void setCourier_zt2(String courier_zt2) {
            this.courier_zt2 = courier_zt2;
        }

        public String getOrder_is_ticket() {
            return order_is_ticket;
        }

        public void setOrder_is_ticket(String order_is_ticket) {
            this.order_is_ticket = order_is_ticket;
        }

        public String getLine_id() {
            return line_id;
        }

        public void setLine_id(String line_id) {
            this.line_id = line_id;
        }

        public String getLine_begin() {
            return line_begin;
        }

        public void setLine_begin(String line_begin) {
            this.line_begin = line_begin;
        }

        public String getLine_end() {
            return line_end;
        }

        public void setLine_end(String line_end) {
            this.line_end = line_end;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public String getCar_begin_time() {
            return car_begin_time;
        }

        public void setCar_begin_time(String car_begin_time) {
            this.car_begin_time = car_begin_time;
        }

        public String getCar_end_time() {
            return car_end_time;
        }

        public void setCar_end_time(String car_end_time) {
            this.car_end_time = car_end_time;
        }

        public String getVehicle_id() {
            return vehicle_id;
        }

        public void setVehicle_id(String vehicle_id) {
            this.vehicle_id = vehicle_id;
        }

        public String getVehicle_number() {
            return vehicle_number;
        }

        public void setVehicle_number(String vehicle_number) {
            this.vehicle_number = vehicle_number;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_phone() {
            return driver_phone;
        }

        public void setDriver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
        }

        public String getOrder_charging_type() {
            return order_charging_type;
        }

        public void setOrder_charging_type(String order_charging_type) {
            this.order_charging_type = order_charging_type;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public String getOrder_weight() {
            return order_weight;
        }

        public void setOrder_weight(String order_weight) {
            this.order_weight = order_weight;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        /**
         * Pay, actual and cost prices are separate fields with no relation enforced between them.
         */
        public double getOrder_pay_price() {
            return order_pay_price;
        }

        public void setOrder_pay_price(double order_pay_price) {
            this.order_pay_price = order_pay_price;
        }

        public double getOrder_actual_price() {
            return order_actual_price;
        }

        public void setOrder_actual_price(double order_actual_price) {
            this.order_actual_price = order_actual_price;
        }

        public double getOrder_cost_price() {
            return order_cost_price;
        }

        public void setOrder_cost_price(double order_cost_price) {
            this.order_cost_price = order_cost_price;
        }

        public String getOrder_pay_time() {
            return order_pay_time;
        }

        public void setOrder_pay_time(String order_pay_time) {
            this.order_pay_time = order_pay_time;
        }

        public String getOrder_arrive_time() {
            return order_arrive_time;
        }

        public void setOrder_arrive_time(String order_arrive_time) {
            this.order_arrive_time = order_arrive_time;
        }

        public String getIs_insured_price() {
            return is_insured_price;
        }

        public void setIs_insured_price(String is_insured_price) {
            this.is_insured_price = is_insured_price;
        }

        public String getIs_urgent() {
            return is_urgent;
        }

        public void setIs_urgent(String is_urgent) {
            this.is_urgent = is_urgent;
        }

        public String getLrsj() {
            return lrsj;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
        }

        /**
         * Returns the stored Object as is; its runtime type depends on what was set.
         */
        public Object getLrzh() {
            return lrzh;
        }

        public void setLrzh(Object lrzh) {
            this.lrzh = lrzh;
        }

        public String getZt() {
            return zt;
        }

        public void setZt(String zt) {
            this.zt = zt;
        }

        public String getBz() {
            return bz;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public String getGxsj() {
            return gxsj;
        }

        public void setGxsj(String gxsj) {
            this.gxsj = gxsj;
        }

        public String getIcon_img() {
            return icon_img;
        }

        public void setIcon_img(String icon_img) {
            this.icon_img = icon_img;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it change this
         * bean's contents.
         */
        public List<OrderDetailListBean> getOrderDetailList() {
            return orderDetailList;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * through getOrderDetailList.
         */
        public void setOrderDetailList(List<OrderDetailListBean> orderDetailList) {
            this.orderDetailList = orderDetailList;
        }

        /**
         * Static nested entry type used for the elements of orderDetailList; it can be created on
         * its own, without a DataBean.
         */
        public static class OrderDetailListBean {

            /**
             * These four fields share names with DataBean fields, but bz, gxsj and lrsj are String
             * there and Object here; lrzh is Object in both. Values moving between the two classes
             * may need a cast or conversion.
             */
            private Object bz;
            private String details_id;
            private Object gxsj;
            private Object lrsj;
            private Object lrzh;
            /**
             * The courier-option fields (code, id, logo and name) are independent Strings; nothing
             * links them to one another or to the popup adapters.
             */
            private String order_express_code;
            private String order_express_id;
            private String order_express_logo;
            private String order_express_name;
            /**
             * Each entry carries its own order_id; nothing here checks that it equals the
             * enclosing DataBean's order_id.
             */
            private String order_id;
            private String zt;

            public String getDetails_id() {
                return details_id;
            }

            public void setDetails_id(String details_id) {
                this.details_id = details_id;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getOrder_express_logo() {
                return order_express_logo;
            }

            public void setOrder_express_logo(String order_express_logo) {
                this.order_express_logo = order_express_logo;
            }

            public String getOrder_express_code() {
                return order_express_code;
            }

            public void setOrder_express_code(String order_express_code) {
                this.order_express_code = order_express_code;
            }

            public String getOrder_express_id() {
                return order_express_id;
            }

            public void setOrder_express_id(String order_express_id) {
                this.order_express_id = order_express_id;
            }

            public String getOrder_express_name() {
                return order_express_name;
            }

            public void setOrder_express_name(String order_express_name) {
                this.order_express_name = order_express_name;
            }

            /**
             * Returns Object here, while DataBean's getLrsj returns String, so code shared between
             * the two cannot treat the values alike without conversion.
             */
            public Object getLrsj() {
                return lrsj;
            }

            public void setLrsj(Object lrsj) {
                this.lrsj = lrsj;
            }

            public Object getLrzh() {
                return lrzh;
            }

            public void setLrzh(Object lrzh) {
                this.lrzh = lrzh;
            }

            /**
             * Unlike the Object fields around it, zt stays a String in both classes.
             */
            public String getZt() {
                return zt;
            }

            public void setZt(String zt) {
                this.zt = zt;
            }

            public Object getBz() {
                return bz;
            }

            public void setBz(Object bz) {
                this.bz = bz;
            }

            /**
             * Returns the raw Object; a null result means setGxsj was never called or was called
             * with null.
             */
            public Object getGxsj() {
                return gxsj;
            }

            public void setGxsj(Object gxsj) {
                this.gxsj = gxsj;
            }
        }
    }
}
