package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An intercity line order, filled by Gson in the same shape as BusOrder and PincheOrder.
 */
public class CitylineOrder {

    @SerializedName("id")
    public long orderId;

    public String orderNo;
    public String serviceType;

    /**
     * 1 unpaid, 5 not started, 10 waiting to board, 15/20/25 in trip, 30 ended.
     */
    public int status;

    public long driverId;//司机ID
    public String driverPhone;//司机电话
    public String driverNickName;//司机名
    @SerializedName("portraitPath")
    public String driverPhoto;//司机头像
    @SerializedName("star")
    public double driverStar;//司机评分
    public String brand;//车辆厂牌
    public String model;//车型
    public String vehicleColor;//车辆颜色
    public String vehicleNo;//车辆车牌号
    @SerializedName("photo")
    public String carPhoto;//车辆照片

    /**
     * 出发时间
     */
    public long startDriveTime;

    public double money;//订单金额

    public List<OrderLoc> orderAddressVos;

    /**
     * The address of the first type 1 entry (start), or "" when there is none.
     */
    public String getStartAddr() {
        OrderLoc loc = find(1);
        return loc == null ? "" : loc.address;
    }

    /**
     * The address of the first type 3 entry (end), or "" when there is none.
     */
    public String getEndAddr() {
        OrderLoc loc = find(3);
        return loc == null ? "" : loc.address;
    }

    public double getStartLat() {
        OrderLoc loc = find(1);
        return loc == null ? 0 : loc.latitude;
    }

    public double getStartLng() {
        OrderLoc loc = find(1);
        return loc == null ? 0 : loc.longitude;
    }

    public double getEndLat() {
        OrderLoc loc = find(3);
        return loc == null ? 0 : loc.latitude;
    }

    public double getEndLng() {
        OrderLoc loc = find(3);
        return loc == null ? 0 : loc.longitude;
    }

    private OrderLoc find(int type) {
        if (orderAddressVos == null) return null;
        for (OrderLoc orderLoc : orderAddressVos) {
            if (orderLoc.type == type) {
                return orderLoc;
            }
        }
        return null;
    }

    public class OrderLoc {
        public int type;
        public String address;
        public double latitude;
        public double longitude;
    }
}
