/*
 * Holds a test mission result with the same fields as the exam variant, passed between Android
 * components as a Parcelable. Its parcel order puts nextMissionType before isCrossMap, matching
 * the course test result bean. CREATOR rebuilds objects through the Parcel constructor.
 */
package com.quanozo.barrier.hybrid.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JsConvertTestMissionResultDetailBean implements Parcelable {

    public long curMapId;
    public long curMissionId;
    public long nextMapId;
    public long nextMissionId;
    public String nextMissionCode;
    public int nextMissionType;
    public boolean isCrossMap;
    public int totalPowerStoneNum;
    public String totalCoinNum;
    public String enName;
    public int powerStoneNum;

    public JsConvertTestMissionResultDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.curMapId);
        dest.writeLong(this.curMissionId);
        dest.writeLong(this.nextMapId);
        dest.writeLong(this.nextMissionId);
        dest.writeString(this.nextMissionCode);
        dest.writeInt(this.nextMissionType);
        // Encodes the flag as byte 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte(this.isCrossMap ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalPowerStoneNum);
        dest.writeString(this.totalCoinNum);
        dest.writeString(this.enName);
        dest.writeInt(this.powerStoneNum);
    }

    /**
     * Strings written as null by writeToParcel are returned as null here, so readers of
     * nextMissionCode, totalCoinNum and enName should allow for that.
     */
    protected JsConvertTestMissionResultDetailBean(Parcel in) {
        this.curMapId = in.readLong();
        this.curMissionId = in.readLong();
        this.nextMapId = in.readLong();
        this.nextMissionId = in.readLong();
        this.nextMissionCode = in.readString();
        this.nextMissionType = in.readInt();
        this.isCrossMap = in.readByte() != 0;
        this.totalPowerStoneNum = in.readInt();
        this.totalCoinNum = in.readString();
        this.enName = in.readString();
        this.powerStoneNum = in.readInt();
    }

    public static final Parcelable.Creator<JsConvertTestMissionResultDetailBean> CREATOR = new Parcelable.Creator<JsConvertTestMissionResultDetailBean>() {
        @Override
        public JsConvertTestMissionResultDetailBean createFromParcel(Parcel source) {
            return new JsConvertTestMissionResultDetailBean(source);
        }

        @Override
        public JsConvertTestMissionResultDetailBean[] newArray(int size) {
            return new JsConvertTestMissionResultDetailBean[size];
        }
    };
}
