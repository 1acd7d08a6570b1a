/*
 * Models a nested result as plain serializable beans: a top level with code, info and one
 * DataBean, and a DataBean with a messageNum string and three lists of CourselImgListBean,
 * OrderListBean and ModeListBean records. There is no logic anywhere: each private field has a
 * plain getter and setter, so data enters only through setters or reflection and leaves only
 * through getters. Setters keep the reference they are given and getters return that same
 * reference. A list or nested bean handed in therefore stays shared with the caller, and later
 * changes on either side are seen by both. Every field starts at its Java default until set: null
 * for references, 0 for int and 0.0 for double.
 */
package com.milavo.xiaojian.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so the whole tree can go through Java object serialization, and each
 * nested class does the same. If any reachable member object is not serializable, writing fails
 * with NotSerializableException. The List fields serialize only if the runtime list implementation
 * is itself serializable.
 */
public class FirstDataBean implements Serializable {

    /**
     * Kept as a String, so checks against an expected value need equals rather than ==, with a
     * null check first, since it stays null until setCode runs.
     */
    private String code;
    /**
     * The single nested payload; it is null until set, so callers must check it before reaching
     * into the lists inside.
     */
    private DataBean data;
    /**
     * Free text stored next to code; no check ties the two together, and either may be set without
     * the other.
     */
    private String info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored DataBean reference, or null if setData was never called or was given
     * null.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Stores the given reference without copying, so later changes to that DataBean through any
     * other reference show up here too.
     */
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
     * Declared static so it can be created without a FirstDataBean instance; a non-static inner
     * class constructor would need a hidden reference to the enclosing object, which reflective
     * instantiation cannot supply.
     */
    public static class DataBean implements Serializable {
        /**
         * Held as a String rather than a number, so callers wanting arithmetic must parse it and
         * handle null or non-numeric text themselves.
         */
        private String messageNum;
        /**
         * Each of the three lists may be null, empty or hold any number of entries; nothing here
         * orders, deduplicates or validates them.
         */
        private List<CourselImgListBean> courselImgList;
        private List<OrderListBean> orderList;
        private List<ModeListBean> modeList;

        public String getMessageNum() {
            return messageNum;
        }

        public void setMessageNum(String messageNum) {
            this.messageNum = messageNum;
        }

        /**
         * Returns the live list itself, so adding or removing elements through the result changes
         * this bean's content.
         */
        public List<CourselImgListBean> getCourselImgList() {
            return courselImgList;
        }

        /**
         * Keeps the caller's list object as is. Passing null clears it, and a non-serializable
         * list makes Java serialization of the enclosing bean fail.
         */
        public void setCourselImgList(List<CourselImgListBean> courselImgList) {
            this.courselImgList = courselImgList;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        /**
         * Replaces the whole order list reference; there is no method here to append a single
         * order.
         */
        public void setOrderList(List<OrderListBean> orderList) {
            this.orderList = orderList;
        }

        public List<ModeListBean> getModeList() {
            return modeList;
        }

        public void setModeList(List<ModeListBean> modeList) {
            this.modeList = modeList;
        }

        /**
         * One carousel entry. Every field is a String except carousel_order, and lrsj, lrzh, zt,
         * bz and gxsj recur with the same types in OrderListBean.
         */
        public static class CourselImgListBean implements Serializable {

            private String carousel_id;
            private String carousel_img;
            private String carousel_url;
            /**
             * An int, unlike its sibling fields, so it reads 0 when never set and cannot be told
             * apart from an explicit zero; nothing in these classes sorts entries by it.
             */
            private int carousel_order;
            private String carousel_details;
            private String carousel_way;
            private String lrsj;
            private String lrzh;
            private String zt;
            private String bz;
            private String gxsj;

            /**
             * Accessor names keep the underscore. Under JavaBeans naming, getCarousel_id and
             * setCarousel_id therefore map to a property called carousel_id, which matches the
             * field name exactly.
             */
            public String getCarousel_id() {
                return carousel_id;
            }

            public void setCarousel_id(String carousel_id) {
                this.carousel_id = carousel_id;
            }

            public String getCarousel_img() {
                return carousel_img;
            }

            public void setCarousel_img(String carousel_img) {
                this.carousel_img = carousel_img;
            }

            public String getCarousel_url() {
                return carousel_url;
            }

            public void setCarousel_url(String carousel_url) {
                this.carousel_url = carousel_url;
            }

            public int getCarousel_order() {
                return carousel_order;
            }

            /**
             * Any int is accepted, including negatives; no range is enforced.
             */
            public void setCarousel_order(int carousel_order) {
                this.carousel_order = carousel_order;
            }

            public String getCarousel_details() {
                return carousel_details;
            }

            public void setCarousel_details(String carousel_details) {
                this.carousel_details = carousel_details;
            }

            public String getCarousel_way() {
                return carousel_way;
            }

            public void setCarousel_way(String carousel_way) {
                this.carousel_way = carousel_way;
            }

            public String getLrsj() {
                return lrsj;
            }

            public void setLrsj(String lrsj) {
                this.lrsj = lrsj;
            }

            public String getLrzh() {
                return lrzh;
            }

            public void setLrzh(String lrzh) {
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
        }

        /**
         * One order record with 57 fields: 30 are String, 2 are double and 25 are Object. It
         * covers sender and recipient details, two courier groups, line, car and driver values,
         * plus pricing and timing.
         */
        public static class OrderListBean implements Serializable {

            private String order_id;
            private String mode_id;
            private String mode_name;
            private String order_user_type;
            /**
             * Typed Object, so it holds whatever value was assigned, of any runtime type or null.
             * Readers must test it with instanceof before casting, or a ClassCastException
             * follows.
             */
            private Object order_door_time;
            private String user_id;
            private String order_sender_name;
            private String order_sender_phone;
            private String order_sender_address_id;
            private String order_sender_address;
            private String order_sender_address_detail;
            private String order_sender_long;
            private String order_sender_lat;
            private String order_recipients_name;
            private String order_recipients_phone;
            private String order_recipients_address_id;
            private String order_recipients_address;
            private String order_recipients_address_detail;
            /**
             * courier_id through courier_zt form one group, and courier_id2 through courier_zt2
             * form a second group with the same five members. The two groups are independent, and
             * nothing keeps them consistent.
             */
            private Object courier_id;
            private Object courier_name;
            private Object courier_phone;
            /**
             * This price is held as Object, while order_pay_price and order_actual_price are
             * double, so code comparing or summing prices must convert this one first.
             */
            private Object order_courier_price;
            private Object courier_zt;
            private Object courier_id2;
            private Object courier_name2;
            private Object courier_phone2;
            private Object order_courier_price2;
            private Object courier_zt2;
            private String order_is_ticket;
            private String line_id;
            private String line_begin;
            private String line_end;
            /**
             * car_id through driver_phone are all Object and each may be null on its own, so a set
             * car_id does not imply that the vehicle or driver fields are set.
             */
            private Object car_id;
            private Object car_begin_time;
            private Object car_end_time;
            private Object vehicle_id;
            private Object vehicle_number;
            private Object driver_id;
            private Object driver_name;
            private Object driver_phone;
            private String order_charging_type;
            /**
             * order_time, order_weight and order_num are stored as text; parsing them into dates
             * or numbers is left to callers, who must handle null and malformed values.
             */
            private String order_time;
            private String order_weight;
            private String order_num;
            private Object pay_type;
            /**
             * Defaults to 0.0 when unset, so an unset price and a zero price look the same. As a
             * double it follows binary floating point, where 0.1 + 0.2 evaluates to
             * 0.30000000000000004.
             */
            private double order_pay_price;
            private double order_actual_price;
            private Object order_cost_price;
            private Object order_pay_time;
            private Object order_arrive_time;
            private Object is_insured_price;
            private Object is_urgent;
            /**
             * These five trailing fields repeat the names and String types used in
             * CourselImgListBean. The two classes share no supertype, so code handling both must
             * address each separately.
             */
            private String lrsj;
            private String lrzh;
            private String zt;
            private String bz;
            private String gxsj;

            /**
             * Like every accessor here, it returns the field as is with no defaulting, so unset
             * values come back null.
             */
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

            public String getMode_name() {
                return mode_name;
            }

            public void setMode_name(String mode_name) {
                this.mode_name = mode_name;
            }

            public String getOrder_user_type() {
                return order_user_type;
            }

            public void setOrder_user_type(String order_user_type) {
                this.order_user_type = order_user_type;
            }

            public Object getOrder_door_time() {
                return order_door_time;
            }

            public void setOrder_door_time(Object order_door_time) {
                this.order_door_time = order_door_time;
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

            public Object getCourier_id() {
                return courier_id;
            }

            public void setCourier_id(Object courier_id) {
                this.courier_id = courier_id;
            }

            public Object getCourier_name() {
                return courier_name;
            }

            public void setCourier_name(Object courier_name) {
                this.courier_name = courier_name;
            }

            public Object getCourier_phone() {
                return courier_phone;
            }

            public void setCourier_phone(Object courier_phone) {
                this.courier_phone = courier_phone;
            }

            public Object getOrder_courier_price() {
                return order_courier_price;
            }

            public void setOrder_courier_price(Object order_courier_price) {
                this.order_courier_price = order_courier_price;
            }

            public Object getCourier_zt() {
                return courier_zt;
            }

            public void setCourier_zt(Object courier_zt) {
                this.courier_zt = courier_zt;
            }

            public Object getCourier_id2() {
                return courier_id2;
            }

            public void setCourier_id2(Object courier_id2) {
                this.courier_id2 = courier_id2;
            }

            public Object getCourier_name2() {
                return courier_name2;
            }

            public void setCourier_name2(Object courier_name2) {
                this.courier_name2 = courier_name2;
            }

            public Object getCourier_phone2() {
                return courier_phone2;
            }

            public void setCourier_phone2(Object courier_phone2) {
                this.courier_phone2 = courier_phone2;
            }

            public Object getOrder_courier_price2() {
                return order_courier_price2;
            }

            public void setOrder_courier_price2(Object order_courier_price2) {
                this.order_courier_price2 = order_courier_price2;
            }

            public Object getCourier_zt2() {
                return courier_zt2;
            }

            public void setCourier_zt2(Object courier_zt2) {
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

            public Object getCar_id() {
                return car_id;
            }

            public void setCar_id(Object car_id) {
                this.car_id = car_id;
            }

            public Object getCar_begin_time() {
                return car_begin_time;
            }

            public void setCar_begin_time(Object car_begin_time) {
                this.car_begin_time = car_begin_time;
            }

            public Object getCar_end_time() {
                return car_end_time;
            }

            public void setCar_end_time(Object car_end_time) {
                this.car_end_time = car_end_time;
            }

            public Object getVehicle_id() {
                return vehicle_id;
            }

            public void setVehicle_id(Object vehicle_id) {
                this.vehicle_id = vehicle_id;
            }

            public Object getVehicle_number() {
                return vehicle_number;
            }

            public void setVehicle_number(Object vehicle_number) {
                this.vehicle_number = vehicle_number;
            }

            public Object getDriver_id() {
                return driver_id;
            }

            public void setDriver_id(Object driver_id) {
                this.driver_id = driver_id;
            }

            public Object getDriver_name() {
                return driver_name;
            }

            public void setDriver_name(Object driver_name) {
                this.driver_name = driver_name;
            }

            public Object getDriver_phone() {
                return driver_phone;
            }

            public void setDriver_phone(Object driver_phone) {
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

            public Object getPay_type() {
                return pay_type;
            }

            public void setPay_type(Object pay_type) {
                this.pay_type = pay_type;
            }

            /**
             * Returns the primitive, so no null check is needed here, unlike the Object-typed
             * order_cost_price.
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

            public Object getOrder_cost_price() {
                return order_cost_price;
            }

            public void setOrder_cost_price(Object order_cost_price) {
                this.order_cost_price = order_cost_price;
            }

            public Object getOrder_pay_time() {
                return order_pay_time;
            }

            public void setOrder_pay_time(Object order_pay_time) {
                this.order_pay_time = order_pay_time;
            }

            public Object getOrder_arrive_time() {
                return order_arrive_time;
            }

            public void setOrder_arrive_time(Object order_arrive_time) {
                this.order_arrive_time = order_arrive_time;
            }

            public Object getIs_insured_price() {
                return is_insured_price;
            }

            public void setIs_insured_price(Object is_insured_price) {
                this.is_insured_price = is_insured_price;
            }

            /**
             * Returns Object rather than boolean, so the value may be null, a Boolean, a String or
             * anything else that was set; its type must be checked before use.
             */
            public Object getIs_urgent() {
                return is_urgent;
            }

            public void setIs_urgent(Object is_urgent) {
                this.is_urgent = is_urgent;
            }

            public String getLrsj() {
                return lrsj;
            }

            public void setLrsj(String lrsj) {
                this.lrsj = lrsj;
            }

            public String getLrzh() {
                return lrzh;
            }

            public void setLrzh(String lrzh) {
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
        }

        /**
         * A mode entry with four String fields. OrderListBean also carries mode_id and mode_name,
         * but nothing here links an order to its ModeListBean, so any match by mode_id is up to
         * callers.
         */
        public static class ModeListBean implements Serializable {

            private String mode_id;
            private String mode_name;
            private String mode_logo;
            private String mode_details;

            public String getMode_id() {
                return mode_id;
            }

            public void setMode_id(String mode_id) {
                this.mode_id = mode_id;
            }

            public String getMode_name() {
                return mode_name;
            }

            public void setMode_name(String mode_name) {
                this.mode_name = mode_name;
            }

            public String getMode_logo() {
                return mode_logo;
            }

            public void setMode_logo(String mode_logo) {
                this.mode_logo = mode_logo;
            }

            public String getMode_details() {
                return mode_details;
            }

            /**
             * Like every setter in these classes, it assigns without validation, so null or empty
             * strings are stored as given.
             */
            public void setMode_details(String mode_details) {
                this.mode_details = mode_details;
            }
        }
    }
}
