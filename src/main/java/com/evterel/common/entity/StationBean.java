/*
 * Holds one stop's id, text fields, on/off flag, two boolean markers, time and sequence. It passes
 * between Android components as a Parcelable or through Java serialization. The Parcel constructor
 * and writeToParcel share one fixed field order, so a field added to one must be added at the same
 * position in the other.
 */
package com.evterel.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StationBean implements Parcelable,Serializable {

    public long id;
    public String name;
    public String address;
    public String describe;
    public int onOff;
    public boolean isTop;
    public boolean isDown;
    public long time;
    public int sequence;

    /**
     * Reads isTop and isDown back as bytes, where any nonzero value means true. This matches the
     * 1/0 bytes that writeToParcel writes.
     */
    protected StationBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        address = in.readString();
        describe = in.readString();
        onOff = in.readInt();
        isTop = in.readByte() != 0;
        isDown = in.readByte() != 0;
        time = in.readLong();
        sequence = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild StationBean objects and arrays from a
     * Parcel.
     */
    public static final Creator<StationBean> CREATOR = new Creator<StationBean>() {
        @Override
        public StationBean createFromParcel(Parcel in) {
            return new StationBean(in);
        }

        @Override
        public StationBean[] newArray(int size) {
            return new StationBean[size];
        }
    };

    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeString(describe);
        parcel.writeInt(onOff);
        // Stores each boolean as one byte, 1 for true and 0 for false, because the constructor
        // reads it back with readByte.
        parcel.writeByte((byte) (isTop ? 1 : 0));
        parcel.writeByte((byte) (isDown ? 1 : 0));
        parcel.writeLong(time);
        parcel.writeInt(sequence);
    }
}
