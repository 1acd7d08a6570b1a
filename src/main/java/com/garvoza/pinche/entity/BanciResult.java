/*
 * Wraps one response entry's list of schedules. BanciInfoFragment turns each Banci into a
 * BanciInfo row, splitting timeSlot on "-" to get the start and end times.
 */
package com.garvoza.pinche.entity;

import java.util.List;

public class BanciResult {

    public List<Banci>scheduleQueryVos;

    public class Banci {

        public long timeSlotId;
        public long lineId;
        public String lineName;
        public float ticket;
        public String  day;
        public int markingTicket;
        public String markingPrice;
        public String timeSlot;
        public long  stopTime;
        public String remainVotes;

    }
}
