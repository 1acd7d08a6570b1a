/*
 * Sorts StationAirLine entries by their firstLetter string, placing "@" before every other letter
 * and "#" after every other letter, with all other letters in natural string order.
 */
package com.garvoza.dzbus.entity;

import com.evterel.common.entity.StationAirLine;

import java.util.Comparator;

public class PinyinComparator implements Comparator<StationAirLine> {
    @Override
    public int compare(StationAirLine o1, StationAirLine o2) {
        // 根据首字母排序，"@"排在最前，"#"排在最后
        if (o1.firstLetter.equals(o2.firstLetter)) {
            return 0;
        }
        // Reached only when the letters differ, so an "@" in o1 or a "#" in o2 always puts o1
        // first.
        if (!o1.firstLetter.equals("@") && !o2.firstLetter.equals("#")) {
            if (!o1.firstLetter.equals("#") && !o2.firstLetter.equals("@")) {
                return o1.firstLetter.compareTo(o2.firstLetter);
            } else {
                return 1;
            }
        } else {
            return -1;
        }

    }
}
