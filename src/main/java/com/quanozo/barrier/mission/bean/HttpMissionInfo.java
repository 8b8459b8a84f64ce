/*
 * Parcelable mission record from the server. `writeToParcel` writes the fields and the Parcel
 * constructor reads them back, in the same order. Booleans travel as one byte, 1 or 0, and any
 * non-zero byte reads back as true. `isNew` is not written, so a copy rebuilt from a parcel always
 * has `isNew` false.
 */
package com.quanozo.barrier.mission.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpMissionInfo implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor field for field; a swap
        // puts values into the wrong fields.
        dest.writeInt(this.awardStoneNum);
        dest.writeString(this.balance);
        dest.writeByte(this.clickAble ? (byte) 1 : (byte) 0);
        dest.writeByte(this.recordFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.questionNums);
        dest.writeInt(this.stoneNums);
        dest.writeInt(this.usedTime);
        dest.writeInt(this.missionIndex);
        dest.writeString(this.levelCode);
        dest.writeInt(this.levelOrder);
    }

    public int awardStoneNum;
    public String balance;
    public boolean clickAble;
    public boolean recordFlag;
    public int questionNums;
    public int stoneNums;
    public int usedTime;
    public int missionIndex;
    public int levelOrder;
    public String levelCode;
    /**
     * Not parcelled, so it resets to false across a parcel round trip.
     */
    public boolean isNew;

    public HttpMissionInfo() {
    }

    protected HttpMissionInfo(Parcel in) {
        this.awardStoneNum = in.readInt();
        this.balance = in.readString();
        this.clickAble = in.readByte() != 0;
        this.recordFlag = in.readByte() != 0;
        this.questionNums = in.readInt();
        this.stoneNums = in.readInt();
        this.usedTime = in.readInt();
        this.missionIndex = in.readInt();
        this.levelCode = in.readString();
        this.levelOrder = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<HttpMissionInfo> CREATOR = new Creator<HttpMissionInfo>() {
        @Override
        public HttpMissionInfo createFromParcel(Parcel source) {
            return new HttpMissionInfo(source);
        }

        @Override
        public HttpMissionInfo[] newArray(int size) {
            return new HttpMissionInfo[size];
        }
    };
}
