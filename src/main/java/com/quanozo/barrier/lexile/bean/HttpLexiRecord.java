/*
 * Holds one evaluation record (ids, age, question and correct counts, scores, start and end times,
 * status, rank, level and a display time string) and moves it through Parcels. writeToParcel
 * writes the fifteen fields in declaration order, and the protected constructor reads them in that
 * same order. CREATOR connects that constructor to Android's unparcelling.
 */
package com.quanozo.barrier.lexile.bean;

import android.os.Parcel;
import android.os.Parcelable;

//api接口结果集合
public class HttpLexiRecord implements Parcelable {

    /**
     * id : 88204281
     * uid : 5034
     * evaluationId : 1330
     * age : 5
     * testNum : 60
     * correctNum : 15
     * lexileScore : 70
     * lexileSem : 1240
     * startTime : 1568180545000
     * endTime : 1568180773000
     * status : T
     * lexileRank : BR700BL
     * lexileLevel : S5
     * levelCode : a211250adf3c4b5598e255cae81510bd
     * showTime : 2019-09-11 12:59:33
     */

    public long id;
    public String uid;
    /**
     * A long written with writeLong takes eight bytes in the parcel, so it must be read with
     * readLong at the same position.
     */
    public long evaluationId;
    public int age;
    public int testNum;
    public int correctNum;
    public int lexileScore;
    public int lexileSem;
    public long startTime;
    public long endTime;
    public String status;
    public String lexileRank;
    public String lexileLevel;
    public String levelCode;
    /**
     * A preformatted String kept alongside the numeric startTime and endTime; nothing here derives
     * one from the other.
     */
    public String showTime;

    public HttpLexiRecord() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.uid);
        dest.writeLong(this.evaluationId);
        dest.writeInt(this.age);
        dest.writeInt(this.testNum);
        dest.writeInt(this.correctNum);
        dest.writeInt(this.lexileScore);
        dest.writeInt(this.lexileSem);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.status);
        dest.writeString(this.lexileRank);
        dest.writeString(this.lexileLevel);
        dest.writeString(this.levelCode);
        dest.writeString(this.showTime);
    }

    /**
     * The parcel holds no field names, so reading a String where a number was written would
     * misalign every later value.
     */
    protected HttpLexiRecord(Parcel in) {
        this.id = in.readLong();
        this.uid = in.readString();
        this.evaluationId = in.readLong();
        this.age = in.readInt();
        this.testNum = in.readInt();
        this.correctNum = in.readInt();
        this.lexileScore = in.readInt();
        this.lexileSem = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.status = in.readString();
        this.lexileRank = in.readString();
        this.lexileLevel = in.readString();
        this.levelCode = in.readString();
        this.showTime = in.readString();
    }

    public static final Creator<HttpLexiRecord> CREATOR = new Creator<HttpLexiRecord>() {
        @Override
        public HttpLexiRecord createFromParcel(Parcel source) {
            return new HttpLexiRecord(source);
        }

        @Override
        public HttpLexiRecord[] newArray(int size) {
            return new HttpLexiRecord[size];
        }
    };
}
