package com.quanora.zhuanche.entity;

import java.io.Serializable;

/**
 * One charge of a fee breakdown, e.g. a start fee or a per-kilometre fee, with its amount.
 */
public class FeeDetailListBean implements Serializable {
    public String title;
    public String fee;
}
