/*
 * Orders Station objects by firstLetter, with "@" before all other letters and "#" after them.
 * Equal letters compare as 0, and any other pair uses String order, so "A" comes before "B".
 */
package com.milavo.fight.adapter;

import com.evterel.common.entity.Station;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Station> {

    @Override
    public int compare(Station o1, Station o2) {
        if (o1.firstLetter.equals(o2.firstLetter)){
            return 0;
        }else if (o1.firstLetter.equals("@")|| o2.firstLetter.equals("#")){
            return -1;
        }else if (o1.firstLetter.equals("#")|| o2.firstLetter.equals("@")){
            return 1;
        }else {
            return o1.firstLetter.compareTo(o2.firstLetter);
        }
    }
}
