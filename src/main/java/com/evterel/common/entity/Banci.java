/*
 * Carries one set of Banci fields and lets it move between Android components, either as a
 * Parcelable or through Java serialization. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order and with the same types, because a Parcel stores values by
 * position and keeps no field names.
 */
package com.evterel.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Banci implements Parcelable,Serializable {

    public long timeSlotId;
    public long lineId;
    public long stationId;
    public String hour;
    public long time;
    public String lineName;
    public String day;
    public int seats;
    public String timeSlot;
    public int ticket;  //是否有票
    public int type;
    public long id;
    public int restrict;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every field after it is read from the wrong bytes.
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
     * Android looks up this public static CREATOR field by name to rebuild instances and arrays
     * when unparcelling.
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

    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them back, with each field's
     * type matching its read call.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(timeSlotId);
        parcel.writeLong(lineId);
        parcel.writeLong(stationId);
        parcel.writeString(hour);
        parcel.writeLong(time);
        parcel.writeString(lineName);
        parcel.writeString(day);
        parcel.writeInt(seats);
        parcel.writeString(timeSlot);
        parcel.writeInt(ticket);
        parcel.writeInt(type);
        parcel.writeLong(id);
        parcel.writeInt(restrict);
    }
}
