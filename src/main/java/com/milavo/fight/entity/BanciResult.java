/*
 * Carries one group of schedule rows; the banci fragment flattens each group's scheduleQueryVos
 * into one list.
 */
package com.milavo.fight.entity;

import java.util.List;

public class BanciResult {
    public List<Banci> scheduleQueryVos;

    public class Banci{
        public long lineId;
        public String lineName;
        public float ticket;   //场站零担价格
        public String markingPrice; //全人包车价格
        public int markingTicket;   //全人包车席位
        public long timeSlotId;
        /**
         * Read as "start-end"; the fragment splits it on '-' and joins each half to day.
         */
        public String timeSlot;
        public String day;
        public String remainVotes;  //template.remainVotes
        public long stopTime; //template.estimatedTime
    }
}
