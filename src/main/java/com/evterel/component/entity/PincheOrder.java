/*
 * Holds a carpool order decoded by Gson, with driver, vehicle, line, station, fare, discount and
 * timing fields, plus a status matched against the PINCHE_STATUS constants and
 * CARPOOL_ORDER_REFOUND. The route points sit in orderAddressVos. Each getStart* or getEnd* method
 * returns one field of the first entry with type 1 or type 3, and falls back to "" or 0. OrderLoc
 * entries are Serializable along with the order, so the whole object, list included, can go
 * through Java serialization.
 */
package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PincheOrder implements Serializable {
    /**
     * The JSON key id fills orderId, and a distinct orderId key fills orderId2. Whichever key is
     * absent leaves its field at 0.
     */
    @SerializedName("id")
    public long orderId;
    @SerializedName("orderId")
    public long orderId2;

    public long driverId;//司机ID
    public String driverPhone;//司机电话
    public String driverNickName;//司机名
    @SerializedName(value = "portraitPath")
    public String driverPhoto;//司机头像
    @SerializedName("star")
    public double driverStar;//司机评分
    public String brand;//车辆厂牌
    @SerializedName("photo")
    public String carPhoto;//车辆照片

    /**
     * 单号
     */
    public String orderNo;
    /**
     * 車商id
     */
    public long companyId;
    /**
     * 車商電話
     */
    public String companyPhone;

    /**
     * 车牌
     */
    public String vehicleNo;//车辆车牌号

    public String model;//车型
    public String vehicleColor;//车辆颜色

    //票数
    public int ticketNumber;
    public String serviceType;
    public String lineName;
    //到达地址
    public String endStationName;
    public long endStationId;
    //出发地址
    public String startStationName;
    public long startStationId;
    public long lineId;

    public long passengerId;
    public String passengerName;
    public String passengerPhone;

    public int payMinute;//无需付费时长
    public int waitMinute;//等待时长

    public double money;//订单金额
    public double siteDiscountMoney;//订单优惠金额
    public double refundMoney;//订单退款金额

    /**
     * 预约时间
     */
    public long bookTime;

    /**
     * This refund code is declared apart from the other codes but is still a value of status. At
     * 55 it is the largest, 10 above PINCHE_STATUS_CANCEL, and no constant holds 50.
     */
    public static final int CARPOOL_ORDER_REFOUND = 55;

    /**
     * Holds one of the codes below. In the documented order the values climb 1, 5, 10 and so on up
     * to 45, then 55, although RUNNING (25) is declared before ARRIVED (20).
     */
    public int status;
    /**
     * 拼车状态
     * 叫车 : PINCHE_STATUS_PAY
     * 新订单 : PINCHE_STATUS_NEW
     * 指派新订单 : PINCHE_STATUS_ASSIGN
     * 开始行程 : PINCHE_STATUS_START
     * 抵达 : PINCHE_STATUS_ARRIVED
     * 行程中 : PINCHE_STATUS_RUNNING
     * 完成订单 : PINCHE_STATUS_FINISH
     * 跳过 : PINCHE_STATUS_SKIP
     * 未评价订单 : PINCHE_STATUS_REVIEW
     * 已取消订单 : PINCHE_STATUS_CANCEL
     * 退款订单 : CARPOOL_ORDER_REFOUND
     */
    public static final int PINCHE_STATUS_PAY = 1;
    public static final int PINCHE_STATUS_NEW = 5;
    public static final int PINCHE_STATUS_ASSIGN = 10;
    public static final int PINCHE_STATUS_START = 15;
    public static final int PINCHE_STATUS_RUNNING = 25;
    public static final int PINCHE_STATUS_ARRIVED = 20;
    public static final int PINCHE_STATUS_FINISH = 30;
    public static final int PINCHE_STATUS_CANCEL = 45;
    public static final int PINCHE_STATUS_SKIP = 35;
    public static final int PINCHE_STATUS_REVIEW = 40;

    /**
     * 抵达时间
     */
    public long arriveTime;

    /**
     * 完成时间
     */
    public long finishTime;

    public String orderRemark;
    public long created;

    public int isCancelButton;

    /**
     * 时间段
     */
    public String timeSlot;

    /**
     * Route points of the order. Only type 1 (start) and type 3 (end) are read by the getters;
     * other types are ignored.
     */
    public List<OrderLoc> orderAddressVos;

    /**
     * Returns the address of the first type-1 entry, or "" for a null or empty list or one with no
     * start. A matching entry with a null address returns null.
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
     * Same scan for the first type-3 entry. For [{type 1, "A"}, {type 3, "B"}, {type 3, "C"}] it
     * returns "B", because the first match wins.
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
     * Latitude of the first type-1 entry. The fallback 0 cannot be told apart from a real latitude
     * of 0.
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
     * One route point; type selects start (1) or end (3) for the getters.
     */
    public class OrderLoc implements Serializable {
        public int type;
        public String address;
        public double latitude;
        public double longitude;
    }
}
