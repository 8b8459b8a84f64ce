/*
 * Carries a course test result as a Parcelable so it can be passed between Android components: the
 * current and next map and mission, reward counts, and per-skill numbers with their descriptions.
 * writeToParcel and the Parcel constructor move the fields in the same fixed order. CREATOR lets
 * the framework rebuild instances through that constructor.
 */
package com.quanozo.barrier.hybrid.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JsConvertCourseTestResultBean implements Parcelable {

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
    public int vocabularyNum;
    public int grammarNum;
    public int speakNum;
    public String vocabularyDes;
    public String grammarDes;
    public String speakDes;

    public JsConvertCourseTestResultBean() {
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
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isCrossMap ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalPowerStoneNum);
        dest.writeString(this.totalCoinNum);
        dest.writeString(this.enName);
        dest.writeInt(this.powerStoneNum);
        dest.writeInt(this.vocabularyNum);
        dest.writeInt(this.grammarNum);
        dest.writeInt(this.speakNum);
        dest.writeString(this.vocabularyDes);
        dest.writeString(this.grammarDes);
        dest.writeString(this.speakDes);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Strings that were written as null
     * come back as null.
     */
    protected JsConvertCourseTestResultBean(Parcel in) {
        this.curMapId = in.readLong();
        this.curMissionId = in.readLong();
        this.nextMapId = in.readLong();
        this.nextMissionId = in.readLong();
        this.nextMissionCode = in.readString();
        this.nextMissionType = in.readInt();
        // Any non-zero byte is read as true.
        this.isCrossMap = in.readByte() != 0;
        this.totalPowerStoneNum = in.readInt();
        this.totalCoinNum = in.readString();
        this.enName = in.readString();
        this.powerStoneNum = in.readInt();
        this.vocabularyNum = in.readInt();
        this.grammarNum = in.readInt();
        this.speakNum = in.readInt();
        this.vocabularyDes = in.readString();
        this.grammarDes = in.readString();
        this.speakDes = in.readString();
    }

    public static final Parcelable.Creator<JsConvertCourseTestResultBean> CREATOR = new Parcelable.Creator<JsConvertCourseTestResultBean>() {
        @Override
        public JsConvertCourseTestResultBean createFromParcel(Parcel source) {
            return new JsConvertCourseTestResultBean(source);
        }

        @Override
        public JsConvertCourseTestResultBean[] newArray(int size) {
            return new JsConvertCourseTestResultBean[size];
        }
    };
}
