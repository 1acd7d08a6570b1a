/*
 * Sorts city entries by their first-letter key: "@" comes first, "#" comes last, and any other key
 * is ordered by String.compareTo.
 */
package com.evterel.common;

import com.evterel.common.entity.CityEntity;

import java.util.Comparator;

public class CityPinyinComparator implements Comparator<CityEntity.DataBean> {


    @Override
    public int compare(CityEntity.DataBean o1, CityEntity.DataBean o2) {
        if (o1.getFirst().equals(o2.getFirst())) {
            return 0;
        } else if (o1.getFirst().equals("@") || o2.getFirst().equals("#")) {
            return -1;
        } else if (o1.getFirst().equals("#") || o2.getFirst().equals("@")) {
            return 1;
        } else {
            return o1.getFirst().compareTo(o2.getFirst());
        }
    }

}
