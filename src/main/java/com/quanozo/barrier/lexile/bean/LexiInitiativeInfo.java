/*
 * Carries three values about enabling a user-started evaluation (an enable time, a last test time
 * and an enabled flag), and can travel either through a Parcel or through Java serialization.
 */
package com.quanozo.barrier.lexile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * @Description 主动测评启用信息
 */
public class LexiInitiativeInfo implements Parcelable, Serializable {
    /**
     * Times are kept as Strings and parcelled as they are, with no parsing or format check.
     */
    public String enableTime;
    public String lastTestTime;
    public boolean isEnable;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.enableTime);
        dest.writeString(this.lastTestTime);
        // The flag is written as byte 1 or 0, and any non-zero byte is read back as true.
        dest.writeByte(this.isEnable ? (byte) 1 : (byte) 0);
    }

    public LexiInitiativeInfo() {
    }

    /**
     * Sets all three fields at once for callers that build the object directly rather than
     * unparcelling it.
     */
    public LexiInitiativeInfo(String enableTime, String lastTestTime, boolean isEnable) {
        this.enableTime = enableTime;
        this.lastTestTime = lastTestTime;
        this.isEnable = isEnable;
    }

    protected LexiInitiativeInfo(Parcel in) {
        this.enableTime = in.readString();
        this.lastTestTime = in.readString();
        this.isEnable = in.readByte() != 0;
    }

    public static final Creator<LexiInitiativeInfo> CREATOR = new Creator<LexiInitiativeInfo>() {
        @Override
        public LexiInitiativeInfo createFromParcel(Parcel source) {
            return new LexiInitiativeInfo(source);
        }

        @Override
        public LexiInitiativeInfo[] newArray(int size) {
            return new LexiInitiativeInfo[size];
        }
    };
}
