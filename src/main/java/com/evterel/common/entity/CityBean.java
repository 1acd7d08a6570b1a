package com.evterel.common.entity;

/**
 * A city row. SelectCityActivity keeps fields of this type but reads none of them.
 */
public class CityBean {
}
