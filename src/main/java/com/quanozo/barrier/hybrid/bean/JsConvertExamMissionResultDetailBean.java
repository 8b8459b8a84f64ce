/*
 * Holds an exam mission result as a Parcelable for passing between Android components: the current
 * and next map and mission, a cross-map flag and reward counts. writeToParcel and the Parcel
 * constructor share one field order, and CREATOR rebuilds objects through that constructor.
 */
package com.quanozo.barrier.hybrid.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JsConvertExamMissionResultDetailBean implements Parcelable {

    public long curMapId;
    public long curMissionId;
    public long nextMapId;
    public long nextMissionId;
    public String nextMissionCode;
    public boolean isCrossMap;
    public int nextMissionType;
    public int totalPowerStoneNum;
    public String totalCoinNum;
    public String enName;
    public int powerStoneNum;

    public JsConvertExamMissionResultDetailBean() {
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
        // Stored as byte 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.isCrossMap ? (byte) 1 : (byte) 0);
        dest.writeInt(this.nextMissionType);
        dest.writeInt(this.totalPowerStoneNum);
        dest.writeString(this.totalCoinNum);
        dest.writeString(this.enName);
        dest.writeInt(this.powerStoneNum);
    }

    /**
     * Must mirror writeToParcel step by step. Reading isCrossMap after nextMissionType would
     * misalign every later field.
     */
    protected JsConvertExamMissionResultDetailBean(Parcel in) {
        this.curMapId = in.readLong();
        this.curMissionId = in.readLong();
        this.nextMapId = in.readLong();
        this.nextMissionId = in.readLong();
        this.nextMissionCode = in.readString();
        this.isCrossMap = in.readByte() != 0;
        this.nextMissionType = in.readInt();
        this.totalPowerStoneNum = in.readInt();
        this.totalCoinNum = in.readString();
        this.enName = in.readString();
        this.powerStoneNum = in.readInt();
    }

    public static final Parcelable.Creator<JsConvertExamMissionResultDetailBean> CREATOR = new Parcelable.Creator<JsConvertExamMissionResultDetailBean>() {
        @Override
        public JsConvertExamMissionResultDetailBean createFromParcel(Parcel source) {
            return new JsConvertExamMissionResultDetailBean(source);
        }

        @Override
        public JsConvertExamMissionResultDetailBean[] newArray(int size) {
            return new JsConvertExamMissionResultDetailBean[size];
        }
    };
}
