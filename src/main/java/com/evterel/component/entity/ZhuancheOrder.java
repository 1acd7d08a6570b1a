/*
 * Holds a ride order decoded by Gson, in which the driver photo and star come nested in driverVo,
 * car details in vehicleVo and fares in orderFee rather than as flat fields. The getters read
 * those nested objects and fall back when one is null: an empty string, or a star value of 5.
 * Address points are in orderAddressVos, and the start and end getters take the first entry with
 * type 1 or type 3. status holds one of the STATUS_* codes, which run 1, 5, 10 and so on up to 45
 * in the order the status comment lists them.
 */
package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZhuancheOrder implements Serializable {
    /**
     * The JSON key id fills orderId. Unlike the other order classes, this one has no second field
     * for an orderId key.
     */
    @SerializedName("id")
    public long orderId;
    public String orderNo;

    public String serviceType;

    public long driverId;
    public String driverPhone;
    public String driverNickName;

    /**
     * Either object may be absent from the payload. The getters below check them for null before
     * reading them.
     */
    public Driver driverVo;
    public Vehicle vehicleVo;

    public long companyId;
    public String companyPhone;

    public List<OrderLoc> orderAddressVos;

    public class Vehicle implements Serializable {
        public String photo;
        public String brand;
        public String model;
        public String vehicleNo;
        public String vehicleColor;
    }

    public class Driver implements Serializable {
        @SerializedName("portraitPath")
        public String photo;
        public double star;
    }

    /**
     * No getter here reads orderFee, so callers must deal with a null value themselves.
     */
    public OrderFee orderFee;

    public long passengerId;

    /**
     * A missing key leaves this and paid at false.
     */
    public boolean prepayment;

    public boolean paid;

    public long bookTime;

    /**
     * Codes for status. Each value is distinct and ascends with the lifecycle described in the
     * comment on status.
     */
    public static final int STATUS_NEW = 1;
    public static final int STATUS_ASSIGN = 5;
    public static final int STATUS_TAKE = 10;

    //15，前往预约地
    public static final int STATUS_GO_TO_BOOK_PLACE = 15;
    public static final int STATUS_ARRIVAL_BOOK_PLACE = 20;
    //25，前往目的地
    public static final int STATUS_GO_TO_DESTINATION = 25;

    public static final int STATUS_ARRIVAL_DESTINATION_ORDER = 30;
    public static final int STATUS_FINISH_ORDER = 35;

    public static final int STATUS_RATED_ORDER = 40;
    public static final int STATUS_CANCEL = 45;

    public int status;//1新订单/5指派订单/10已接单/15前往预约地/20到达预约地/25前往目的地/30抵达目的地/35完成订单/40已评价/45已取消

    /**
     * Returns driverVo.photo, or "" when driverVo is null. A driverVo present without a
     * portraitPath key still yields null.
     */
    public String getDriverPhoto() {
        return driverVo != null ? driverVo.photo : "";
    }

    /**
     * Falls back to 5, not 0, when driverVo is null.
     */
    public double getDriverStar() {
        return driverVo != null ? driverVo.star : 5;
    }

    /**
     * Joins colour and model with no separator, so "White" and "A6" give "WhiteA6". Java
     * concatenation turns a null part into the text "null", and "" is returned only when vehicleVo
     * itself is null.
     */
    public String getCarType() {
        return vehicleVo != null ? vehicleVo.vehicleColor + vehicleVo.model : "";
    }

    /**
     * Plate number from vehicleVo, or "" without it.
     */
    public String getCarNumber() {
        return vehicleVo != null ? vehicleVo.vehicleNo : "";
    }

    /**
     * Address of the first type-1 entry, or "" for a null or empty list or no start entry.
     */
    public String getStartAddr() {
        if (orderAddressVos == null || orderAddressVos.size() == 0) return "";
        for (OrderLoc orderLoc : orderAddressVos) {
            if (orderLoc.type == 1) {
                return orderLoc.address;
            }
        }
        return "";
    }

    /**
     * Address of the first type-3 entry, with the same "" fallback.
     */
    public String getEndAddr() {
        if (orderAddressVos == null || orderAddressVos.size() == 0) return "";
        for (OrderLoc orderLoc : orderAddressVos) {
            if (orderLoc.type == 3) {
                return orderLoc.address;
            }
        }
        return "";
    }

    /**
     * Latitude of the first type-1 entry, or 0, which cannot be told apart from a real latitude of
     * 0.
     */
    public double getStartLat() {
        if (orderAddressVos == null || orderAddressVos.size() == 0) return 0;
        for (OrderLoc orderLoc : orderAddressVos) {
            if (orderLoc.type == 1) {
                return orderLoc.latitude;
            }
        }
        return 0;
    }

    /**
     * Longitude of the first type-1 entry, or 0.
     */
    public double getStartLng() {
        if (orderAddressVos == null || orderAddressVos.size() == 0) return 0;
        for (OrderLoc orderLoc : orderAddressVos) {
            if (orderLoc.type == 1) {
                return orderLoc.longitude;
            }
        }
        return 0;
    }

    /**
     * Latitude of the first type-3 entry, or 0.
     */
    public double getEndLat() {
        if (orderAddressVos == null || orderAddressVos.size() == 0) return 0;
        for (OrderLoc orderLoc : orderAddressVos) {
            if (orderLoc.type == 3) {
                return orderLoc.latitude;
            }
        }
        return 0;
    }

    /**
     * Longitude of the first type-3 entry, or 0.
     */
    public double getEndLng() {
        if (orderAddressVos == null || orderAddressVos.size() == 0) return 0;
        for (OrderLoc orderLoc : orderAddressVos) {
            if (orderLoc.type == 3) {
                return orderLoc.longitude;
            }
        }
        return 0;
    }

    /**
     * Runs the same lookup as getStartAddr, so the two always return the same value.
     */
    public String getStartAddress() {
        if (orderAddressVos == null || orderAddressVos.size() == 0) return "";
        for (OrderLoc orderLoc : orderAddressVos) {
            if (orderLoc.type == 1) {
                return orderLoc.address;
            }
        }
        return "";
    }

    /**
     * Runs the same lookup as getEndAddr and gives the same result.
     */
    public String getEndAddress() {
        if (orderAddressVos == null || orderAddressVos.size() == 0) return "";
        for (OrderLoc orderLoc : orderAddressVos) {
            if (orderLoc.type == 3) {
                return orderLoc.address;
            }
        }
        return "";
    }

    public class OrderFee implements Serializable {
        public double couponFee;//优惠金额
        public double budgetFee;//预算金额
        public double totalFee;//总计
        public double shouldPay;//应付
    }

    /**
     * Entries whose type is neither 1 nor 3 are skipped by every getter.
     */
    public class OrderLoc implements Serializable {
        public String address;
        public double latitude;
        public double longitude;
        public int type; //1起点 3终点
    }
}
