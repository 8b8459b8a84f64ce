/*
 * Holds one map entry's data (ids, display strings, mission and stone counts, status flags) and
 * places it in a mixed list through HttpMapCatoryInterface, where it always reports itself as a
 * plain map item. It can be filled field by field, left at defaults by the no-argument
 * constructor, or rebuilt from an Android Parcel. writeToParcel and the Parcel constructor handle
 * the same 19 fields in the same order, and equals and hashCode both use all 19, so two entries
 * are equal only when every field matches.
 */
package com.quanozo.barrier.map.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class HttpMap implements HttpMapCatoryInterface, Parcelable {

    public long id;
    public int missionNum;
    public int userMissionNum;
    public int mapIndex;
    public String status;
    public String levelCode;
    public String levelName;
    public String mapName;
    public String dynamicUrl;
    public String icoUrl;
    /**
     * Starts at -1, and neither public constructor sets it, so it changes only by direct
     * assignment or unparcelling.
     */
    public int missionType = -1;
    public String processStatus;
    public boolean isDoing;
    public boolean isNew;
    public String missionCode;
    public int stoneNum;
    public int acquiredStoneNum;

    /**
     * Still parcelled both ways and counted in equals and hashCode, so removing it means editing
     * all four places together.
     */
    @Deprecated
    public boolean isFirstItem;


    //免费
    public boolean free;
    /**
     * 开发中的关卡使用的模拟数据
     */
    public static HttpMap mockDeveloping() {
        // Builds a new placeholder on each call: id, both mission counts and both stone counts are
        // -1, status is LOCKED, processStatus is NOTSTARTED, mapIndex is 1, and mapName,
        // dynamicUrl, levelName and missionCode are empty; missionType keeps its -1 default.
        return new HttpMap(-1, "", "", "https://download.example/level.png",
                -1, -1, "LOCKED", "NOTSTARTED", 1, false
                , "8", "", "", -1, -1);
    }

    /**
     * Sets every field except missionType, isNew, isFirstItem and free, which keep -1, false,
     * false and false.
     */
    public HttpMap(long id, String mapName, String dynamicUrl, String icoUrl, int missionNum, int userMissionNum, String status, String processStatus, int mapIndex, boolean isDoing
            , String levelCode, String levelName, String missionCode, int stoneNum, int acquiredStoneNum) {
        this.id = id;
        this.mapName = mapName;
        this.dynamicUrl = dynamicUrl;
        this.icoUrl = icoUrl;
        this.missionNum = missionNum;
        this.userMissionNum = userMissionNum;
        this.status = status;
        this.processStatus = processStatus;
        this.mapIndex = mapIndex;
        this.isDoing = isDoing;
        this.levelCode = levelCode;
        this.levelName = levelName;
        this.missionCode = missionCode;
        this.stoneNum = stoneNum;
        this.acquiredStoneNum = acquiredStoneNum;
    }


    /**
     * Together with the two methods below, this answers true only here, the reverse of MapEnd for
     * isMapItem and isMapEnd.
     */
    @Override
    public boolean isMapItem() {
        return true;
    }

    @Override
    public boolean isMapItemLarge() {
        return false;
    }

    @Override
    public boolean isMapEnd() {
        return false;
    }

    public HttpMap() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the getClass check is used, a subclass instance never equals a plain HttpMap,
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        HttpMap map = (HttpMap) o;
        return id == map.id &&
                missionNum == map.missionNum &&
                userMissionNum == map.userMissionNum &&
                mapIndex == map.mapIndex &&
                isDoing == map.isDoing &&
                isNew == map.isNew &&
                missionType == map.missionType &&
                stoneNum == map.stoneNum &&
                acquiredStoneNum == map.acquiredStoneNum &&
                isFirstItem == map.isFirstItem &&
                free == map.free &&
                Objects.equals(mapName, map.mapName) &&
                Objects.equals(dynamicUrl, map.dynamicUrl) &&
                Objects.equals(icoUrl, map.icoUrl) &&
                Objects.equals(status, map.status) &&
                Objects.equals(processStatus, map.processStatus) &&
                Objects.equals(levelCode, map.levelCode) &&
                Objects.equals(levelName, map.levelName) &&
                Objects.equals(missionCode, map.missionCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same 19 fields that equals compares, so equal entries share a hash.
        return Objects.hash(id, mapName, dynamicUrl, icoUrl, missionNum, userMissionNum, status, processStatus, mapIndex, isDoing, isNew, levelCode, levelName, missionCode, missionType, stoneNum, acquiredStoneNum, isFirstItem, free);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format the Parcel constructor reads back, so a new field must go
        // in the same position in both. Each boolean is one byte, 1 or 0, and any non-zero byte
        // reads back as true.
        dest.writeLong(this.id);
        dest.writeString(this.mapName);
        dest.writeString(this.dynamicUrl);
        dest.writeString(this.icoUrl);
        dest.writeInt(this.missionNum);
        dest.writeInt(this.userMissionNum);
        dest.writeString(this.status);
        dest.writeString(this.processStatus);
        dest.writeInt(this.mapIndex);
        dest.writeByte(this.isDoing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeString(this.levelCode);
        dest.writeString(this.levelName);
        dest.writeString(this.missionCode);
        dest.writeInt(this.missionType);
        dest.writeInt(this.stoneNum);
        dest.writeInt(this.acquiredStoneNum);
        dest.writeByte(this.isFirstItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
    }

    protected HttpMap(Parcel in) {
        this.id = in.readLong();
        this.mapName = in.readString();
        this.dynamicUrl = in.readString();
        this.icoUrl = in.readString();
        this.missionNum = in.readInt();
        this.userMissionNum = in.readInt();
        this.status = in.readString();
        this.processStatus = in.readString();
        this.mapIndex = in.readInt();
        this.isDoing = in.readByte() != 0;
        this.isNew = in.readByte() != 0;
        this.levelCode = in.readString();
        this.levelName = in.readString();
        this.missionCode = in.readString();
        this.missionType = in.readInt();
        this.stoneNum = in.readInt();
        this.acquiredStoneNum = in.readInt();
        this.isFirstItem = in.readByte() != 0;
        this.free = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild HttpMap objects, or arrays of them, through the protected Parcel
     * constructor.
     */
    public static final Creator<HttpMap> CREATOR = new Creator<HttpMap>() {
        @Override
        public HttpMap createFromParcel(Parcel source) {
            return new HttpMap(source);
        }

        @Override
        public HttpMap[] newArray(int size) {
            return new HttpMap[size];
        }
    };
}
