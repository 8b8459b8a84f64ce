/*
 * Holds three counters, pageNumber, stoneNum and maxStoneNum, and moves them between components as
 * a Parcelable.
 */
package com.quanozo.barrier.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpCourseMissionRemainStone implements Parcelable {
    public int pageNumber;
    public int stoneNum;
    public int maxStoneNum;

    public HttpCourseMissionRemainStone() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the three ints back in this same order; reordering either side
     * would silently swap values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageNumber);
        dest.writeInt(this.stoneNum);
        dest.writeInt(this.maxStoneNum);
    }

    protected HttpCourseMissionRemainStone(Parcel in) {
        this.pageNumber = in.readInt();
        this.stoneNum = in.readInt();
        this.maxStoneNum = in.readInt();
    }

    public static final Creator<HttpCourseMissionRemainStone> CREATOR = new Creator<HttpCourseMissionRemainStone>() {
        @Override
        public HttpCourseMissionRemainStone createFromParcel(Parcel source) {
            return new HttpCourseMissionRemainStone(source);
        }

        @Override
        public HttpCourseMissionRemainStone[] newArray(int size) {
            return new HttpCourseMissionRemainStone[size];
        }
    };
}
