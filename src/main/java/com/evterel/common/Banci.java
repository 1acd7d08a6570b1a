/*
 * Carries one scheduled trip slot (ids for the slot, line and station, its day, hour, time, seat
 * count, ticket, type and restrict values) between Android components. Callers can pass it through
 * a Parcel or through Java serialization. The parcel constructor and writeToParcel handle the same
 * thirteen fields in the same order.
 */
package com.evterel.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Banci implements Parcelable, Serializable {
    public long timeSlotId;
    public long lineId;
    public long stationId;
    public String hour;
    public long time;
    public String lineName;
    public String day;
    public int seats;
    public String timeSlot;
    public int    ticket;
    public int    type;
    public long   id;
    public int    restrict;


    /**
     * Rebuilds an instance from a Parcel by reading fields in exactly the order writeToParcel
     * wrote them; a Parcel has no field names, so any reordering or added field on one side only
     * would shift every later value into the wrong field.
     */
    protected Banci(Parcel in) {
        timeSlotId = in.readLong();
        lineId = in.readLong();
        stationId = in.readLong();
        hour = in.readString();
        time = in.readLong();
        lineName = in.readString();
        day = in.readString();
        seats = in.readInt();
        timeSlot = in.readString();
        ticket = in.readInt();
        type = in.readInt();
        id = in.readLong();
        restrict = in.readInt();
    }

    /**
     * Framework hook that Android uses to recreate instances and arrays when unparcelling extras
     * or saved state.
     */
    public static final Creator<Banci> CREATOR = new Creator<Banci>() {
        @Override
        public Banci createFromParcel(Parcel in) {
            return new Banci(in);
        }

        @Override
        public Banci[] newArray(int size) {
            return new Banci[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeSlotId);
        dest.writeLong(lineId);
        dest.writeLong(stationId);
        dest.writeString(hour);
        dest.writeLong(time);
        dest.writeString(lineName);
        dest.writeString(day);
        dest.writeInt(seats);
        dest.writeString(timeSlot);
        dest.writeInt(ticket);
        dest.writeInt(type);
        dest.writeLong(id);
        dest.writeInt(restrict);
    }
}
