/*
 * Groups a Banci schedule, a StationBean list, a ScanLinePojo, the driver's name and portrait, and
 * a default boarding station into one Java-serializable object.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ScanPojo extends EmResult implements Serializable {

    public Banci scheduleVo;
    public int isRest;
    public String portraitPath;  //司机头像
    public String driverName;
    public ArrayList<StationBean> stationVos;
    public ScanLinePojo lineVo;

    public long onStationId;//默认上车点
    public String onStationName;//默认上车点

}
