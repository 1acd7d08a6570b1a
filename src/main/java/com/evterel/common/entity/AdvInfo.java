/*
 * Holds one advertisement entry and orders entries by ascending sort value through compareTo.
 */
package com.evterel.common.entity;

import android.support.annotation.NonNull;

/**
 * 首页轮播广告实体类
 */
public class AdvInfo implements Comparable<AdvInfo> {


    public String advertisementImg;

    public int displayPosition;
    public String elasticFrame;
    public int sort;

    public String urlAddress;

    /**
     * Compares sort values directly rather than subtracting them, so it cannot overflow: sort 3
     * against 5 gives -1, and equal values give 0.
     */
    @Override
    public int compareTo(@NonNull AdvInfo o) {
        if (sort > o.sort){
            return 1;
        }
        if (sort == o.sort){
            return 0;
        }
        return -1;
    }
}
