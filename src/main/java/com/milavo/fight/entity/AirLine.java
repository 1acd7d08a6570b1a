/*
 * Holds one airport route as public mutable fields: each end's code and optional station details.
 */
package com.milavo.fight.entity;

import com.evterel.common.entity.StationAirLine;

public class AirLine {
    public int id;
    public StationAirLine startStationVo;
    public String startStation;  //起方机场CODE
    public StationAirLine endStationVo;
    public String endStation;   //目的机场CODE
}
