package com.garvoza.dzbus.entity;

import com.evterel.component.result.EmResult;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra to DZBusConfirmOrderActivity.
 */
public class QueryBusListBean extends EmResult implements Serializable {
    public long id;
    public long lineId;
    public String hour;//时刻
    /**
     * In seconds. QueryBusFragment multiplies it by 1000 before comparing it with
     * System.currentTimeMillis().
     */
    public long time;//时间戳
    public double ticket;//标准价
    public String markingPrice;//目标价格
    public int markingTicket;//显示优惠价，1开启 0关闭
    public int seats;//剩余座位
    public long startId;//始发站ID
    public long endId;//终点站ID
    public String startStationName;
    public String endStationName;
    public String startAddress;
    public String endAddress;
    public int waitTime;//晚点分钟
    public long totalTime;//全程分钟
    public int status;
    public String freeze;//冻结类型顺序
    public int restrict;//限售：0否，1是
    public int stopSaleMinute;//停售分钟 - 单位分钟
}
