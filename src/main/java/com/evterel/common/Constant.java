/*
 * Holds the string code for each business line as a public constant, so that every caller uses the
 * same literal text.
 */
package com.evterel.common;

public class Constant {

    /**
     * These values are case-sensitive literals. Changing one changes what any code that uses the
     * constant sends or compares.
     */
    public static final String BUSINESS_TAXI = "taxi";      //巡游
    public static final String BUSINESS_COMPANY = "commute";  //企业
    public static final String BUSINESS_CUSTOM = "custom";
    public static final String BUSINESS_CARPOOL = "carpool";  //顺风车
    public static final String BUSINESS_RENTAL = "rental";
    public static final String BUSINESS_SPECIAL = "special";  //专车
    public static final String BUSINESS_CITY_COUNTRY = "country";
    public static final String BUSINESS_CITY_LINE = "cityline";
    public static final String BUSINESS_AIRLINE = "airline";
    public static final String BUSINESS_XIAOJIAN = "xiaojian";
    public static final String BUSINESS_CHARTERED = "chartered";
}
