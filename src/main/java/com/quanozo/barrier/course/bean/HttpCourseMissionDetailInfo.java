/*
 * Mission detail data that also serves as a readable book. Its public fields are filled directly,
 * and the BookContainer methods present it to the reader as a LESSON-type resource keyed by
 * bookCode, with levelCode as its level. getMainResource builds the ReaderResource the reader
 * loads, choosing the full-screen or normal URL by device. The object also moves between
 * components as a Parcelable, whose write and read sequences must list every field in the same
 * order.
 */
package com.quanozo.barrier.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.util.device.ScreenUtil;
import com.quanozo.project.ellareader.book.bean.BookContainer;
import com.quanozo.project.ellareader.book.bean.BookExtraInfo;

import ellax.bookmanager.ReaderResource;

public class HttpCourseMissionDetailInfo implements Parcelable, BookContainer {

    /**
     * available : false
     * balance : 0
     * bookName : go to bed
     * courseCode : EA_BC-101A-TINGLI
     * grammarNum : 1
     * id : 7
     * isClickable : false
     * levelCode : 0
     * lexileLevel                    课程对应的分级
     * lexileLevelCode                课程对应的分级code
     * mapCode : 0
     * missionCode : EA_VB-201A-TINGLI
     * missionIndex : 0
     * missionStoneNum : 7888
     * phonicNum : 1
     * price : 120
     * process : B
     * status : F
     * stoneNum : 0
     * vocabularyNum : 3
     */

    public boolean available = false;
    /**
     * Kept as a String although the sample above shows a number, so callers must parse it before
     * doing arithmetic.
     */
    public String balance;
    public String bookCode;
    public String bookName;
    public String courseCode;
    public String coverUrl;
    public int grammarNum;
    /**
     * Returned by getId and passed to BookExtraInfo right after mapId in getMainResource.
     */
    public long id;
    /**
     * URL chosen over normalUrl on full-screen devices; see getMainResource.
     */
    public String iphoneUrl;
    public boolean isClickable;
    /**
     * 分级体系code
     */
    public String levelCode;

    /**
     * Still written and read in the parcel, so removing it from only one side would shift every
     * later field in that sequence.
     */
    @Deprecated
    public String lexileLevel;

    public String lexileLevelCode;

    public String mapCode;
    public String missionCode;
    public int missionIndex;

    /**
     * levelOrder
     * 1:free 2:order
     */
    public int levelOrder;
    /**
     * Exposed to callers through getDiamondNum rather than under its own name.
     */
    public int missionStoneNum;
    public String normalUrl;
    public int phonicNum;
    public float price;
    public String process;
    public String status;
    public int stoneNum;
    public String videoUrl;
    public int vocabularyNum;
    public String publisher;
    public String goodsCode;
    public String seriesName;
    public int passNum;
    public int courseTotalNum;
    public int coursePassNum;
    public String version;
    public boolean isNewResource;
    public String bookIntroduction;
    public boolean isFinished;
    public boolean isNew;
    public long mapId;

    public HttpCourseMissionDetailInfo() {
    }

    public String getBookCode() {
        return bookCode;
    }

    /**
     * No separate picture-book code exists for a mission, so this and getBookReaderVersion both
     * report empty strings.
     */
    @Override
    public String getPicBookCode() {
        return "";
    }

    public String getBookName() {
        return bookName;
    }

    @Override
    public String getBookType() {
        return "LESSON";
    }

    @Override
    public String getBookLevel() {
        return levelCode;
    }

    /**
     * The reader resource is identified by bookCode, the same value getBookCode returns;
     * isPublicResource reports false for every instance.
     */
    @Override
    public String getResourceCode() {
        return bookCode;
    }

    @Override
    public boolean isPublicResource() {
        return false;
    }

    /**
     * version also becomes the resourceVersion stored by getMainResource.
     */
    @Override
    public String getBookResourceVersion() {
        return version;
    }

    @Override
    public String getBookReaderVersion() {
        return "";
    }

    /**
     * Builds a fresh ReaderResource on each call. Example: on a full-screen device url takes
     * iphoneUrl, otherwise normalUrl, and a null in the chosen field is copied as is. Extra info
     * bundles bookName, levelCode, mapId and id, and the tags are fixed.
     */
    @Override
    public ReaderResource getMainResource() {
        ReaderResource readerResource = new ReaderResource();
        // Uses ApplicationHolder's context because the bean holds none, and the device check runs
        // again on every call.
        if (ScreenUtil.isAllScreenDevice(ApplicationHolder.getContext())) {
            readerResource.url = iphoneUrl;
        } else {
            readerResource.url = normalUrl;
        }

        readerResource.resourceType = "book";
        readerResource.extraInfo = new BookExtraInfo(bookName, levelCode, mapId, id);
        readerResource.resourceVersion = getBookResourceVersion();
        readerResource.bookCode = bookCode;
        readerResource.tags = "eng,mission";
        return readerResource;
    }

    public int getDiamondNum() {
        return missionStoneNum;
    }

    public int getPassNum() {
        return passNum;
    }
    
    public long getId() {
        return id;
    }

    public String getBookCover() {
        return coverUrl;
    }
    
    public String getMissionCode() {
        return missionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 38 fields, with each boolean as one byte (1 for true, 0 for false). The Parcel
     * constructor must read them back in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
        dest.writeString(this.balance);
        dest.writeString(this.bookCode);
        dest.writeString(this.bookName);
        dest.writeString(this.courseCode);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.grammarNum);
        dest.writeLong(this.id);
        dest.writeString(this.iphoneUrl);
        dest.writeByte(this.isClickable ? (byte) 1 : (byte) 0);
        dest.writeString(this.levelCode);
        dest.writeString(this.lexileLevel);
        dest.writeString(this.lexileLevelCode);
        dest.writeString(this.mapCode);
        dest.writeString(this.missionCode);
        dest.writeInt(this.missionIndex);
        dest.writeInt(this.levelOrder);
        dest.writeInt(this.missionStoneNum);
        dest.writeString(this.normalUrl);
        dest.writeInt(this.phonicNum);
        dest.writeFloat(this.price);
        dest.writeString(this.process);
        dest.writeString(this.status);
        dest.writeInt(this.stoneNum);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.vocabularyNum);
        dest.writeString(this.publisher);
        dest.writeString(this.goodsCode);
        dest.writeString(this.seriesName);
        dest.writeInt(this.passNum);
        dest.writeInt(this.courseTotalNum);
        dest.writeInt(this.coursePassNum);
        dest.writeString(this.version);
        dest.writeByte(this.isNewResource ? (byte) 1 : (byte) 0);
        dest.writeString(this.bookIntroduction);
        dest.writeByte(this.isFinished ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mapId);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, and any nonzero byte becomes true. A new
     * field must be inserted at the same position in both methods.
     */
    protected HttpCourseMissionDetailInfo(Parcel in) {
        this.available = in.readByte() != 0;
        this.balance = in.readString();
        this.bookCode = in.readString();
        this.bookName = in.readString();
        this.courseCode = in.readString();
        this.coverUrl = in.readString();
        this.grammarNum = in.readInt();
        this.id = in.readLong();
        this.iphoneUrl = in.readString();
        this.isClickable = in.readByte() != 0;
        this.levelCode = in.readString();
        this.lexileLevel = in.readString();
        this.lexileLevelCode = in.readString();
        this.mapCode = in.readString();
        this.missionCode = in.readString();
        this.missionIndex = in.readInt();
        this.levelOrder = in.readInt();
        this.missionStoneNum = in.readInt();
        this.normalUrl = in.readString();
        this.phonicNum = in.readInt();
        this.price = in.readFloat();
        this.process = in.readString();
        this.status = in.readString();
        this.stoneNum = in.readInt();
        this.videoUrl = in.readString();
        this.vocabularyNum = in.readInt();
        this.publisher = in.readString();
        this.goodsCode = in.readString();
        this.seriesName = in.readString();
        this.passNum = in.readInt();
        this.courseTotalNum = in.readInt();
        this.coursePassNum = in.readInt();
        this.version = in.readString();
        this.isNewResource = in.readByte() != 0;
        this.bookIntroduction = in.readString();
        this.isFinished = in.readByte() != 0;
        this.isNew = in.readByte() != 0;
        this.mapId = in.readLong();
    }

    /**
     * Lets Parcel and Intent extras rebuild instances; newArray only allocates slots and fills
     * none of them.
     */
    public static final Creator<HttpCourseMissionDetailInfo> CREATOR = new Creator<HttpCourseMissionDetailInfo>() {
        @Override
        public HttpCourseMissionDetailInfo createFromParcel(Parcel source) {
            return new HttpCourseMissionDetailInfo(source);
        }

        @Override
        public HttpCourseMissionDetailInfo[] newArray(int size) {
            return new HttpCourseMissionDetailInfo[size];
        }
    };
}
