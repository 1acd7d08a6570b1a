package cn.brarotia.hf.securitycenter;

import cn.brarotia.hf.securitycenter.entity.SecOrderInfo;

/**
 * The trip and passenger the safety centre was last opened for (by MainDialog); the alarm screen
 * and the trip share read it.
 */
public class SecSession {

    public static long orderId;
    public static SecOrderInfo orderInfo;
    public static String passengerName;
    public static String passengerPhone;
    public static String address;
    public static double latitude;
    public static double longitude;
    public static String qqAppId;
    public static String wxAppId;
    public static String h5Host;

    /**
     * The trip in words for a message to others; e.g. "张三正在乘坐白色某车 A12345（司机李师傅），
     * 从甲地前往乙地。当前位置：某路（纬度,经度）". Without an order only the position is told.
     */
    public static String describeTrip() {
        StringBuilder builder = new StringBuilder();
        builder.append(passengerName == null || passengerName.isEmpty() ? "我" : passengerName);
        if (orderInfo != null) {
            builder.append("正在乘坐")
                    .append(text(orderInfo.vehicleColor)).append(text(orderInfo.brand)).append(text(orderInfo.model))
                    .append(" ").append(text(orderInfo.vehicleNo))
                    .append("（司机").append(text(orderInfo.driverName)).append("）");
            if (orderInfo.appointAddress != null || orderInfo.endAddress != null) {
                builder.append("，从").append(text(orderInfo.appointAddress))
                        .append("前往").append(text(orderInfo.endAddress));
            }
            builder.append("。");
        } else {
            builder.append("正在出行。");
        }
        builder.append("当前位置：").append(text(address))
                .append("（").append(latitude).append(",").append(longitude).append("）");
        return builder.toString();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
