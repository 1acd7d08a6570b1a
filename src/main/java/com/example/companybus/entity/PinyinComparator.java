/*
 * Orders StationAirLine entries by their firstLetter string, placing "@" before all other letters
 * and "#" after them, with other letters in natural string order.
 */
package com.example.companybus.entity;

import com.evterel.common.entity.StationAirLine;

import java.util.Comparator;

public class PinyinComparator implements Comparator<StationAirLine> {

    public int compare(StationAirLine o1, StationAirLine o2) {

        // Equal letters compare as 0, so entries sharing a letter keep their input order under a
        // stable sort.
        if (o1.firstLetter.equals(o2.firstLetter)) {
            return 0;
        } else if (o1.firstLetter.equals("@")
                || o2.firstLetter.equals("#")) {
            return -1;
        } else if (o1.firstLetter.equals("#")
                || o2.firstLetter.equals("@")) {
            return 1;
        } else {
            return o1.firstLetter.compareTo(o2.firstLetter);
        }
    }

}
