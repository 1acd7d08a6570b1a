package cn.brarotia.hf.securitycenter.entity;

import java.io.Serializable;

/**
 * The trip a safety-centre action is about: order, driver and vehicle.
 */
public class SecOrderInfo implements Serializable {

    public long orderId;
    public String orderNo;
    public String serviceType;
    public int status;
    public long driverId;
    public String driverName;
    public String driverPhone;
    /**
     * Driver photo path.
     */
    public String portraitPath;
    public double star;
    public String brand;
    public String model;
    public String vehicleColor;
    public String vehicleNo;
    /**
     * Vehicle photo path.
     */
    public String photo;
    public long appointTime;
    public String appointAddress;
    public String endAddress;
}
