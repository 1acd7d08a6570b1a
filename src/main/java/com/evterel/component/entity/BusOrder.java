/*
 * Holds an intercity line order as Gson maps it from JSON, with driver, vehicle, station, fare and
 * timing fields and a status code matched against the CITY_COUNTRY constants. Pickup and drop-off
 * points arrive in orderAddressVos. Each getStart* or getEnd* method scans that list for the first
 * entry of type 1 or type 3 and returns one field of it, or "" or 0 when there is none. The order
 * and its OrderLoc entries are Serializable, so a whole order, address list included, can go
 * through Java serialization.
 */
package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BusOrder implements Serializable {

    /**
     * The JSON key id fills orderId, while a separate orderId key fills orderId2. A payload may
     * carry either key, and a missing key leaves its field at 0.
     */
    @SerializedName("id")
    public long orderId;
    @SerializedName("orderId")
    public long orderId2;

    public long driverId;//司机ID
    public String driverPhone;//司机电话
    public String driverNickName;//司机名
    @SerializedName("portraitPath")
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
    public long scheduleId;//班次ID

    public long passengerId;
    public String passengerName;
    public String passengerPhone;

    public int payMinute;//无需付费时长
    public int waitMinute;//等待时长

    public double money;//订单金额
    public double refundMoney;//订单退款金额

    public String rideCode;//乘车码

    /**
     * 预约时间
     */
    public long bookTime;

    /**
     * 抵达时间
     */
    public long arriveTime;

    /**
     * 完成时间
     */
    public long finishTime;

    /**
     * Holds one of the CITY_COUNTRY_* codes below. Compare with == rather than by range, because
     * the documented order does not follow the values: CANCEL is 30, but REVIEW, listed after it,
     * is 25.
     */
    public int status;

    /**
     * 城际专线状态
     * 叫车 : CITY_COUNTRY_STATUS_PAY
     * 新订单 : CITY_COUNTRY_STATUS_NEW
     * 开始行程（司机去接乘客） : CITY_COUNTRY_STATUS_COMING
     * 已到达 : CITY_COUNTRY_STATUS_ARRIVED
     * 正常订单 : CITY_COUNTRY_STATUS_RUNNING
     * 完成订单 : CITY_COUNTRY_STATUS_FINISH
     * 无效订单（销单） : CITY_COUNTRY_STATUS_INVALID
     * 已取消订单 : CITY_COUNTRY_STATUS_CANCEL
     * 未评价订单 : CITY_COUNTRY_STATUS_REVIEW
     * 退款订单 : CITY_COUNTRY_ORDER_REFOUND
     *
     */

    public static final int CITY_COUNTRY_STATUS_PAY = 1;
    public static final int CITY_COUNTRY_STATUS_NEW = 5;
    public static final int CITY_COUNTRY_STATUS_COMING = 6;
    public static final int CITY_COUNTRY_STATUS_RUNNING = 10;
    public static final int CITY_COUNTRY_STATUS_FINISH = 15;
    public static final int CITY_COUNTRY_STATUS_INVALID = 20;
    public static final int CITY_COUNTRY_STATUS_CANCEL = 30;
    public static final int CITY_COUNTRY_STATUS_REVIEW = 25;
    public static final int CITY_COUNTRY_ORDER_REFOUND = 35;
    /**
     * Declared last, but its value 8 sits between COMING (6) and RUNNING (10).
     */
    public static final int CITY_COUNTRY_STATUS_ARRIVED = 8;

    public String orderRemark;
    public long created;

    public int isCancelButton;

    /**
     * 到达时长(分钟)
     */
    public long minute;

    /**
     * Address points of the order. Each entry's type gives its role, 1 for the start and 3 for the
     * end as read by the getters below; entries with any other type stay in the list but no getter
     * reads them.
     */
    public List<OrderLoc> orderAddressVos;

    public long getMinute() {
        return minute;
    }

    public void setMinute(long minute) {
        this.minute = minute;
    }

    /**
     * Returns the address of the first type-1 entry. A null or empty list, or one with no type-1
     * entry, gives "", while a matching entry whose address is null gives null. For [{type 3,
     * "B"}, {type 1, "A"}] the loop skips the first entry and returns "A".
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
     * Same scan as getStartAddr, but it stops at the first type-3 entry and so gives the end
     * address.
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
     * Returns the latitude of the first type-1 entry, or 0 when there is none, so a caller cannot
     * tell a missing start from a real latitude of 0.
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
     * Longitude of the first type-1 entry, with the same 0 fallback as getStartLat.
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
     * Latitude of the first type-3 entry, or 0 when the list is null, empty or has no end point.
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
     * Longitude of the first type-3 entry, with the same 0 fallback.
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
     * One address point. Its type decides whether the getters treat it as the start (1) or the end
     * (3).
     */
    public class OrderLoc implements Serializable {
        public int type;
        public String address;
        public double latitude;
        public double longitude;
    }
}
