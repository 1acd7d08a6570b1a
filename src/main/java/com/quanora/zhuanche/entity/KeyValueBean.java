package com.quanora.zhuanche.entity;

import java.io.Serializable;

/**
 * A named amount of a fee breakdown, used for the coupon deductions.
 */
public class KeyValueBean implements Serializable {
    public String key;
    public String value;
}
