/*
 * Holds an air route's id, its start and end names, and its two station objects.
 */
package com.garvoza.pinche.entity;

import com.evterel.common.entity.StationAirLine;

/**
  * 航机
 **/
public class AirLine {
    public int  id;           //航机Id
    public String startStation; //起点名
    public String endStation;   //终点名
    public StationAirLine startStationVo;    //起点站
    public StationAirLine endStationVo;      //终点站
}
