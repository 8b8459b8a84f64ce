/*
 * A Parcelable bean for an exam mission's test result, holding the counts, the pass flag, a list
 * of mission entries and the next mission. NextMissionInfoBean describes one mission by id, code,
 * type and map, and serves as the list element and the next-mission value. It exposes its fields
 * through INextMissionBean. Each class writes its fields to a Parcel in a fixed order, and its
 * Parcel constructor reads them back in that same order. Each CREATOR rebuilds instances from that
 * stream.
 */
package com.quanozo.barrier.exam.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanozo.barrier.INextMissionBean;

import java.util.List;

public class HttpExamMissionTestInfo implements Parcelable {

    //余额
    public String balance;
    //获得石头数
    public int stoneNum;
    //绘本名称
    public String enName;
    //答对题数
    public int passNum;
    //答错题数
    public int errorNum;
    //是否过关
    public boolean isPass;
    //题目来源描述
    public List<NextMissionInfoBean> contentFroms;
    //下一关信息
    public NextMissionInfoBean nextMissionInfo;

    /**
     * Leaves every field at its default, and the fields are public so they can be assigned
     * directly.
     */
    public HttpExamMissionTestInfo() {
    }


    /**
     * One mission's identity and map location, used for nextMissionInfo and for each contentFroms
     * element.
     */
    public static class NextMissionInfoBean implements Parcelable, INextMissionBean {

        public long missionId;
        public String missionCode;
        public String missionName;
        public String bookName;//绘本名称
        public int missionType;
        public long mapId;
        public String mapCode;
        public boolean isCrossMap;

        @Override
        public long getMissionId() {
            return missionId;
        }

        @Override
        public String getMissionCode() {
            return missionCode;
        }

        @Override
        public int getMissionType() {
            return missionType;
        }

        @Override
        public long getMapId() {
            return mapId;
        }

        @Override
        public String getMapCode() {
            return mapCode;
        }

        @Override
        public boolean isCrossMap() {
            return isCrossMap;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order of these writes must match the reads in the Parcel constructor, or every later
         * field is read from the wrong offset.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.missionId);
            dest.writeString(this.missionCode);
            dest.writeString(this.missionName);
            dest.writeInt(this.missionType);
            dest.writeLong(this.mapId);
            dest.writeString(this.mapCode);
            // Booleans travel as a byte, 1 or 0, and are read back as true for any nonzero value.
            dest.writeByte(this.isCrossMap ? (byte) 1 : (byte) 0);
        }

        protected NextMissionInfoBean(Parcel in) {
            this.missionId = in.readLong();
            this.missionCode = in.readString();
            this.missionName = in.readString();
            this.missionType = in.readInt();
            this.mapId = in.readLong();
            this.mapCode = in.readString();
            this.isCrossMap = in.readByte() != 0;
        }

        /**
         * Parcel unmarshalling looks up this static CREATOR, and createTypedArrayList in the outer
         * class uses it directly.
         */
        public static final Parcelable.Creator<NextMissionInfoBean> CREATOR = new Parcelable.Creator<NextMissionInfoBean>() {
            @Override
            public NextMissionInfoBean createFromParcel(Parcel source) {
                return new NextMissionInfoBean(source);
            }

            @Override
            public NextMissionInfoBean[] newArray(int size) {
                return new NextMissionInfoBean[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balance);
        dest.writeInt(this.stoneNum);
        dest.writeString(this.enName);
        dest.writeInt(this.passNum);
        dest.writeInt(this.errorNum);
        dest.writeByte(this.isPass ? (byte) 1 : (byte) 0);
        // writeTypedList writes no class names, so the reader must supply
        // NextMissionInfoBean.CREATOR when rebuilding the list.
        dest.writeTypedList(this.contentFroms);
        // writeParcelable records the class name ahead of the contents, so the read side needs a
        // class loader that can find NextMissionInfoBean.
        dest.writeParcelable(this.nextMissionInfo, flags);
    }

    protected HttpExamMissionTestInfo(Parcel in) {
        this.balance = in.readString();
        this.stoneNum = in.readInt();
        this.enName = in.readString();
        this.passNum = in.readInt();
        this.errorNum = in.readInt();
        this.isPass = in.readByte() != 0;
        // Mirrors writeTypedList and rebuilds each element through NextMissionInfoBean.CREATOR.
        this.contentFroms = in.createTypedArrayList(NextMissionInfoBean.CREATOR);
        // Mirrors writeParcelable, and a null written there reads back as null.
        this.nextMissionInfo = in.readParcelable(NextMissionInfoBean.class.getClassLoader());
    }

    public static final Creator<HttpExamMissionTestInfo> CREATOR = new Creator<HttpExamMissionTestInfo>() {
        @Override
        public HttpExamMissionTestInfo createFromParcel(Parcel source) {
            return new HttpExamMissionTestInfo(source);
        }

        @Override
        public HttpExamMissionTestInfo[] newArray(int size) {
            return new HttpExamMissionTestInfo[size];
        }
    };
}
