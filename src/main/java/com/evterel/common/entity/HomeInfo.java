package com.evterel.common.entity;

/**
 * One service of the company, as getHomeInfo lists them. No caller reads a field of it.
 */
public class HomeInfo {
}
