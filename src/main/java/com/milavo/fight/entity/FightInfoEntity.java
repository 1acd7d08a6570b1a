/*
 * Carries the details of one flight as private string fields behind plain getters and setters:
 * airline and number, departure and arrival airports, terminals and times, time zones and
 * alternate airports. No accessor checks or converts a value, so times stay in whatever string
 * form they were set with, and a getter returns null until its setter has run. The class is
 * Serializable, which lets the banci fragment read it from its argument Bundle under "dataBean"
 * and pass it on in the Intent that opens TCreateActivity.
 */
package com.milavo.fight.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets it travel inside a Bundle or Intent; every object reachable from its fields,
 * including each AlternateInfoBean and the list holding them, must also be serializable or writing
 * it fails.
 */
public class FightInfoEntity implements Serializable {

    private String FlightState;
    private String FlightDep;
    private String FlightArr;
    private String FlightHTerminal;
    private String FlightTerminal;
    /**
     * Ready, plan and plain date variants for each end are kept as separate strings; nothing here
     * relates or orders them.
     */
    private String FlightDeptimeReadyDate;
    private String FlightArrtimeReadyDate;
    private String FlightDeptimePlanDate;
    private String FlightArrtimePlanDate;
    private String fcategory;


    /**
     * Origin and destination time zone strings; no code here applies them to the time fields.
     */
    private String org_timezone;
    private String dst_timezone;

    private String FlightCompany;
    private String FlightNo;
    private String ShareFlightNo;
    private String StopFlag;

    private String ShareFlag;
    private String LegFlag;
    private String FlightDepAirport;
    private String FlightArrAirport;

    private String FlightArrcode;
    private String FlightDepcode;

    private String FlightArrtimeDate;
    private String FlightDeptimeDate;
    /**
     * Null until set; the getter hands back this same list object, so changes made through it show
     * up here.
     */
    private List<AlternateInfoBean> alternate_info;

    public String getFcategory() {
        return fcategory;
    }

    /**
     * Here the parameter and field share a name, so this. is required; without it the parameter
     * would be assigned to itself.
     */
    public void setFcategory(String fcategory) {
        this.fcategory = fcategory;
    }

    public String getFlightNo() {
        return FlightNo;
    }

    /**
     * The parameter starts lower-case, so it does not shadow the upper-case field and no this. is
     * needed; the same holds for the other upper-case fields.
     */
    public void setFlightNo(String flightNo) {
        FlightNo = flightNo;
    }


    public String getFlightCompany() {
        return FlightCompany;
    }

    public void setFlightCompany(String flightCompany) {
        FlightCompany = flightCompany;
    }


    public String getFlightDepcode() {
        return FlightDepcode;
    }

    public void setFlightDepcode(String flightDepcode) {
        FlightDepcode = flightDepcode;
    }

    public String getFlightArrcode() {
        return FlightArrcode;
    }

    public void setFlightArrcode(String flightArrcode) {
        FlightArrcode = flightArrcode;
    }

    public String getFlightDeptimePlanDate() {
        return FlightDeptimePlanDate;
    }

    public void setFlightDeptimePlanDate(String flightDeptimePlanDate) {
        FlightDeptimePlanDate = flightDeptimePlanDate;
    }

    public String getFlightArrtimePlanDate() {
        return FlightArrtimePlanDate;
    }

    public void setFlightArrtimePlanDate(String flightArrtimePlanDate) {
        FlightArrtimePlanDate = flightArrtimePlanDate;
    }


    public String getFlightDeptimeReadyDate() {
        return FlightDeptimeReadyDate;
    }

    public void setFlightDeptimeReadyDate(String flightDeptimeReadyDate) {
        FlightDeptimeReadyDate = flightDeptimeReadyDate;
    }

    public String getFlightArrtimeReadyDate() {
        return FlightArrtimeReadyDate;
    }

    public void setFlightArrtimeReadyDate(String flightArrtimeReadyDate) {
        FlightArrtimeReadyDate = flightArrtimeReadyDate;
    }

    public String getFlightDeptimeDate() {
        return FlightDeptimeDate;
    }

    public void setFlightDeptimeDate(String flightDeptimeDate) {
        FlightDeptimeDate = flightDeptimeDate;
    }


    public String getFlightArrtimeDate() {
        return FlightArrtimeDate;
    }

    public void setFlightArrtimeDate(String flightArrtimeDate) {
        FlightArrtimeDate = flightArrtimeDate;
    }

    public String getFlightState() {
        return FlightState;
    }

    public void setFlightState(String flightState) {
        FlightState = flightState;
    }


    public String getFlightHTerminal() {
        return FlightHTerminal;
    }

    public void setFlightHTerminal(String flightHTerminal) {
        FlightHTerminal = flightHTerminal;
    }

    public String getFlightTerminal() {
        return FlightTerminal;
    }

    public void setFlightTerminal(String flightTerminal) {
        FlightTerminal = flightTerminal;
    }

    public String getOrg_timezone() {
        return org_timezone;
    }

    public void setOrg_timezone(String org_timezone) {
        this.org_timezone = org_timezone;
    }

    public String getDst_timezone() {
        return dst_timezone;
    }

    public void setDst_timezone(String dst_timezone) {
        this.dst_timezone = dst_timezone;
    }

    public String getShareFlightNo() {
        return ShareFlightNo;
    }

    public void setShareFlightNo(String shareFlightNo) {
        ShareFlightNo = shareFlightNo;
    }

    public String getStopFlag() {
        return StopFlag;
    }

    public void setStopFlag(String stopFlag) {
        StopFlag = stopFlag;
    }

    public String getShareFlag() {
        return ShareFlag;
    }

    public void setShareFlag(String shareFlag) {
        ShareFlag = shareFlag;
    }

    public String getLegFlag() {
        return LegFlag;
    }

    public void setLegFlag(String legFlag) {
        LegFlag = legFlag;
    }

    public String getFlightDep() {
        return FlightDep;
    }

    public void setFlightDep(String flightDep) {
        FlightDep = flightDep;
    }

    public String getFlightArr() {
        return FlightArr;
    }

    public void setFlightArr(String flightArr) {
        FlightArr = flightArr;
    }

    public String getFlightDepAirport() {
        return FlightDepAirport;
    }

    public void setFlightDepAirport(String flightDepAirport) {
        FlightDepAirport = flightDepAirport;
    }

    public String getFlightArrAirport() {
        return FlightArrAirport;
    }

    public void setFlightArrAirport(String flightArrAirport) {
        FlightArrAirport = flightArrAirport;
    }

    public List<AlternateInfoBean> getAlternate_info() {
        return alternate_info;
    }

    /**
     * Stores the caller's list reference itself, not a copy.
     */
    public void setAlternate_info(List<AlternateInfoBean> alternate_info) {
        this.alternate_info = alternate_info;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing FightInfoEntity; it
     * implements Serializable because the outer list field is written along with the flight.
     */
    public static class AlternateInfoBean implements Serializable {

        private String AlternateDepCity;
        private String AlternateDepAirport;

        public String getAlternateDepCity() {
            return AlternateDepCity;
        }

        /**
         * The parameter shadows the field of the same name, which is why this. is used.
         */
        public void setAlternateDepCity(String AlternateDepCity) {
            this.AlternateDepCity = AlternateDepCity;
        }

        public String getAlternateDepAirport() {
            return AlternateDepAirport;
        }

        public void setAlternateDepAirport(String AlternateDepAirport) {
            this.AlternateDepAirport = AlternateDepAirport;
        }
    }
}
