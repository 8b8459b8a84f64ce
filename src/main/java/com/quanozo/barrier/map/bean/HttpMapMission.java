/*
 * Carries one map's mission page data: totals, display strings, report flags, an optional level
 * popup, and lists of dynamic files and user missions, each kind in its own nested Parcelable
 * class. Every class here can travel through an Android Parcel. In each class, writeToParcel and
 * the protected Parcel constructor handle fields in the same order, and the outer class hands
 * nested objects to their own CREATOR or class loader. Within each class, equals and hashCode use
 * one shared field set, which in two classes leaves some fields out.
 */
package com.quanozo.barrier.map.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HttpMapMission implements Parcelable {

    public int missionNum;
    /**
     * Unlike levelCode in HttpMap and LevelPopupDtoBean, this one is an int.
     */
    public int levelCode;

    public String mapName;
    public boolean isNew;
    public String balance;
    public String mapCode;

    /**
     * Along with isNew and mapCode, these are parcelled but left out of equals and hashCode, so
     * two missions that differ only in them compare equal.
     */
    public boolean newReport;
    public boolean showReport;

    public int stoneNum;
    public String backgroundUrl;
    public LevelPopupDtoBean levelPopupDto;

    public List<DynamicDtoListBean> dynamicDtoList;
    public List<UserMissionDtoListBean> userMissionDtoList;

    public String bottomUrl;

    /**
     * Deprecated but still compared, hashed and parcelled, here with writeList rather than a typed
     * list.
     */
    @Deprecated
    public List<HttpMapCatoryInterface> list;

    /**
     * Leaves every field at Java defaults: numbers 0, flags false, and strings, popup and lists
     * null.
     */
    public HttpMapMission() {
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HttpMapMission that = (HttpMapMission) o;
        // Lists compare by size and pairwise element equality in order, so the nested beans' own
        // equals decides whether two lists match.
        return missionNum == that.missionNum &&
                levelCode == that.levelCode &&
                stoneNum == that.stoneNum &&
                Objects.equals(mapName, that.mapName) &&
                Objects.equals(balance, that.balance) &&
                Objects.equals(backgroundUrl, that.backgroundUrl) &&
                Objects.equals(levelPopupDto, that.levelPopupDto) &&
                Objects.equals(dynamicDtoList, that.dynamicDtoList) &&
                Objects.equals(userMissionDtoList, that.userMissionDtoList) &&
                Objects.equals(bottomUrl, that.bottomUrl) &&
                Objects.equals(list, that.list);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal missions share a hash.
        return Objects.hash(missionNum, levelCode, mapName, balance, stoneNum, backgroundUrl, levelPopupDto, dynamicDtoList, userMissionDtoList, bottomUrl, list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor, so moving or inserting a
        // field in only one of them shifts every later read.
        dest.writeInt(this.missionNum);
        dest.writeInt(this.levelCode);
        dest.writeString(this.mapName);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeString(this.balance);
        dest.writeString(this.mapCode);
        dest.writeByte(this.newReport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showReport ? (byte) 1 : (byte) 0);
        dest.writeInt(this.stoneNum);
        dest.writeString(this.backgroundUrl);
        // writeParcelable stores the popup's class name with it, while writeTypedList stores only
        // the elements, which is why the reader names each list's element CREATOR.
        dest.writeParcelable(this.levelPopupDto, flags);
        dest.writeTypedList(this.dynamicDtoList);
        dest.writeTypedList(this.userMissionDtoList);
        dest.writeString(this.bottomUrl);
        dest.writeList(this.list);
    }

    protected HttpMapMission(Parcel in) {
        this.missionNum = in.readInt();
        this.levelCode = in.readInt();
        this.mapName = in.readString();
        this.isNew = in.readByte() != 0;
        this.balance = in.readString();
        this.mapCode = in.readString();
        this.newReport = in.readByte() != 0;
        this.showReport = in.readByte() != 0;
        this.stoneNum = in.readInt();
        this.backgroundUrl = in.readString();
        // Needs LevelPopupDtoBean's class loader to resolve the class name that writeParcelable
        // stored.
        this.levelPopupDto = in.readParcelable(LevelPopupDtoBean.class.getClassLoader());
        this.dynamicDtoList = in.createTypedArrayList(DynamicDtoListBean.CREATOR);
        this.userMissionDtoList = in.createTypedArrayList(UserMissionDtoListBean.CREATOR);
        this.bottomUrl = in.readString();
        // A new ArrayList is assigned before readList fills it, so list is never null after
        // unparcelling.
        this.list = new ArrayList<HttpMapCatoryInterface>();
        in.readList(this.list, HttpMapCatoryInterface.class.getClassLoader());
    }

    /**
     * Lets Android rebuild a mission, or an array of them, through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<HttpMapMission> CREATOR = new Parcelable.Creator<HttpMapMission>() {
        @Override
        public HttpMapMission createFromParcel(Parcel source) {
            return new HttpMapMission(source);
        }

        @Override
        public HttpMapMission[] newArray(int size) {
            return new HttpMapMission[size];
        }
    };

    /**
     * Holds the level popup fields. equals and hashCode cover all eleven, and the parcel order
     * differs from the declaration order.
     */
    public static class LevelPopupDtoBean implements Parcelable {

        public long id;
        public int vocabularyNum;
        public int grammarNum;
        public int readingNum;
        public int mapNum;
        public int missionNum;
        public int readStartIndex;
        public int readEndIndex;
        public String levelCode;
        public String target;
        public String attachCode;

        public LevelPopupDtoBean() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LevelPopupDtoBean that = (LevelPopupDtoBean) o;
            return id == that.id &&
                    vocabularyNum == that.vocabularyNum &&
                    grammarNum == that.grammarNum &&
                    readingNum == that.readingNum &&
                    mapNum == that.mapNum &&
                    missionNum == that.missionNum &&
                    readStartIndex == that.readStartIndex &&
                    readEndIndex == that.readEndIndex &&
                    Objects.equals(levelCode, that.levelCode) &&
                    Objects.equals(target, that.target) &&
                    Objects.equals(attachCode, that.attachCode);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, levelCode, vocabularyNum, grammarNum, readingNum, mapNum, missionNum, readStartIndex, readEndIndex, target, attachCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes levelCode right after id, although it is declared later; the Parcel
            // constructor follows this written order, not the declaration order.
            dest.writeLong(this.id);
            dest.writeString(this.levelCode);
            dest.writeInt(this.vocabularyNum);
            dest.writeInt(this.grammarNum);
            dest.writeInt(this.readingNum);
            dest.writeInt(this.mapNum);
            dest.writeInt(this.missionNum);
            dest.writeInt(this.readStartIndex);
            dest.writeInt(this.readEndIndex);
            dest.writeString(this.target);
            dest.writeString(this.attachCode);
        }

        protected LevelPopupDtoBean(Parcel in) {
            this.id = in.readLong();
            this.levelCode = in.readString();
            this.vocabularyNum = in.readInt();
            this.grammarNum = in.readInt();
            this.readingNum = in.readInt();
            this.mapNum = in.readInt();
            this.missionNum = in.readInt();
            this.readStartIndex = in.readInt();
            this.readEndIndex = in.readInt();
            this.target = in.readString();
            this.attachCode = in.readString();
        }

        public static final Parcelable.Creator<LevelPopupDtoBean> CREATOR = new Parcelable.Creator<LevelPopupDtoBean>() {
            @Override
            public LevelPopupDtoBean createFromParcel(Parcel source) {
                return new LevelPopupDtoBean(source);
            }

            @Override
            public LevelPopupDtoBean[] newArray(int size) {
                return new LevelPopupDtoBean[size];
            }
        };
    }

    /**
     * One dynamic file entry. Its id, fileOrder and filePath are parcelled in that order and all
     * three count in equals and hashCode.
     */
    public static class DynamicDtoListBean implements Parcelable {

        public long id;
        public int fileOrder;
        public String filePath;

        public DynamicDtoListBean() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DynamicDtoListBean that = (DynamicDtoListBean) o;
            return id == that.id &&
                    fileOrder == that.fileOrder &&
                    Objects.equals(filePath, that.filePath);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, fileOrder, filePath);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeInt(this.fileOrder);
            dest.writeString(this.filePath);
        }

        protected DynamicDtoListBean(Parcel in) {
            this.id = in.readLong();
            this.fileOrder = in.readInt();
            this.filePath = in.readString();
        }

        public static final Parcelable.Creator<DynamicDtoListBean> CREATOR = new Parcelable.Creator<DynamicDtoListBean>() {
            @Override
            public DynamicDtoListBean createFromParcel(Parcel source) {
                return new DynamicDtoListBean(source);
            }

            @Override
            public DynamicDtoListBean[] newArray(int size) {
                return new DynamicDtoListBean[size];
            }
        };
    }

    /**
     * One user mission entry. equals and hashCode use nine fields and skip bookName, isNew,
     * coverUrl and lexileLevelCode, though all thirteen fields are parcelled.
     */
    public static class UserMissionDtoListBean implements Parcelable {

        public long id;
        public String missionCode;
        public String missionName;
        public String bookName;
        public int missionIndex;
        public String missionCoords;
        /**
         * Stays -1 when built with the no-argument constructor.
         */
        public int missionType = -1;
        public String ioc;
        public boolean isDoing;
        public boolean isNew;
        public String coverUrl;
        public String lexileLevelCode;
        public String status;

        public UserMissionDtoListBean() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UserMissionDtoListBean that = (UserMissionDtoListBean) o;
            return id == that.id &&
                    missionIndex == that.missionIndex &&
                    missionType == that.missionType &&
                    isDoing == that.isDoing &&
                    Objects.equals(missionCode, that.missionCode) &&
                    Objects.equals(missionName, that.missionName) &&
                    Objects.equals(missionCoords, that.missionCoords) &&
                    Objects.equals(ioc, that.ioc) &&
                    Objects.equals(status, that.status);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, missionCode, missionName, missionIndex, missionCoords, missionType, ioc, status, isDoing);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // isDoing and isNew go last as 1/0 bytes, and a non-zero byte reads back as true; the
            // Parcel constructor must mirror this whole order.
            dest.writeLong(this.id);
            dest.writeString(this.missionCode);
            dest.writeString(this.missionName);
            dest.writeString(this.bookName);
            dest.writeInt(this.missionIndex);
            dest.writeString(this.missionCoords);
            dest.writeInt(this.missionType);
            dest.writeString(this.ioc);
            dest.writeString(this.coverUrl);
            dest.writeString(this.lexileLevelCode);
            dest.writeString(this.status);
            dest.writeByte(this.isDoing ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        }

        protected UserMissionDtoListBean(Parcel in) {
            this.id = in.readLong();
            this.missionCode = in.readString();
            this.missionName = in.readString();
            this.bookName = in.readString();
            this.missionIndex = in.readInt();
            this.missionCoords = in.readString();
            this.missionType = in.readInt();
            this.ioc = in.readString();
            this.coverUrl = in.readString();
            this.lexileLevelCode = in.readString();
            this.status = in.readString();
            this.isDoing = in.readByte() != 0;
            this.isNew = in.readByte() != 0;
        }

        public static final Parcelable.Creator<UserMissionDtoListBean> CREATOR = new Parcelable.Creator<UserMissionDtoListBean>() {
            @Override
            public UserMissionDtoListBean createFromParcel(Parcel source) {
                return new UserMissionDtoListBean(source);
            }

            @Override
            public UserMissionDtoListBean[] newArray(int size) {
                return new UserMissionDtoListBean[size];
            }
        };

        /**
         * True only when status is exactly NOTSTARTED; for example, LOCKED gives false. The
         * literal is the receiver, so a null status also gives false instead of throwing.
         */
        public boolean isLocked() {
            return "NOTSTARTED".equals(status);
        }
    }
}
