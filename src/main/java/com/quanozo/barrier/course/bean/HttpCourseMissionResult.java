/*
 * Result of a finished mission: top-level totals plus an analysis object holding pass state, stone
 * counts, speech scores and the next mission to open. Every level is a Parcelable. Each parent
 * writes its child with writeParcelable and reads it back with the child's class loader and
 * CREATOR, so the whole tree survives one Parcel round trip. NextMissionInfoBean's getters are
 * plain reads of its public fields.
 */
package com.quanozo.barrier.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanozo.barrier.INextMissionBean;

/**
 * Mission result with nested analysis. Its analysisTestInfo.nextMissionInfo is an INextMissionBean that
 * EllaBusinessUtil.skip accepts directly.
 */
public class HttpCourseMissionResult implements Parcelable {

    /**
     * balance : 0
     * missionType : 3
     * stoneNum : 0
     * enName : 语音识别
     * lexileLevel : 50
     * lexileLevelCode : 20
     * publisher : ELLA
     * analysisTestInfo : {"isPass":false,"gotStoneNum":0,"giveStoneNum":13,"analysisResult":{"learnTime":56,"speechFluency":0.984,"collectedWordNum":82,"surplusNum":11,"followWordNum":3,"followSentenceNum":9,"speechAccuracy":0.945},"nextMissionInfo":{"missionId":0,"missionCode":"","missionName":"","missionType":0,"mapId":0,"mapCode":"","isCrossMap":false}}
     */

    public String balance;
    /**
     * 3 - 语音识别 4 - 分级
     */
    public int missionType;
    public int stoneNum;
    public String enName;
    public String lexileLevel;
    public String lexileLevelCode;
    public String publisher;
    /**
     * May be null: writeParcelable records the null and readParcelable restores it, so a result
     * without analysis still round-trips.
     */
    public AnalysisTestInfoBean analysisTestInfo;

    public HttpCourseMissionResult() {
    }

    /**
     * A static nested class, so it can be created and parcelled without an outer instance.
     */
    public static class AnalysisTestInfoBean implements Parcelable {
        /**
         * isPass : false
         * gotStoneNum : 0
         * giveStoneNum : 13        本次闯关获得钻石数
         * analysisResult : {"learnTime":56,"speechFluency":0.984,"collectedWordNum":82,"surplusNum":11,"followWordNum":3,"followSentenceNum":9,"speechAccuracy":0.945}
         * nextMissionInfo : {"missionId":0,"missionCode":"","missionName":"","missionType":0,"mapId":0,"mapCode":"","isCrossMap":false}
         */

        public boolean isPass;
        public int gotStoneNum;
        public int giveStoneNum;
        public AnalysisResultBean analysisResult;
        /**
         * When this is null, EllaBusinessUtil.canSkip returns false and EllaBusinessUtil.skip
         * routes to membership purchase or grading instead of a mission.
         */
        public NextMissionInfoBean nextMissionInfo;

        public AnalysisTestInfoBean() {
        }

        /**
         * The speech scores are doubles, shown in the sample as fractions such as 0.984 and 0.945.
         */
        public static class AnalysisResultBean implements Parcelable {
            /**
             * learnTime : 56           本次闯关闯关时长
             * speechFluency : 0.984    流利度
             * collectedWordNum : 82    已掌握单词数
             * surplusNum : 11          还没掌握的
             * followWordNum : 3
             * followSentenceNum : 9
             * speechAccuracy : 0.945   准确度
             */

            @Deprecated
            public int learnTime;
            public double speechFluency;
            public int collectedWordNum;
            public int surplusNum;
            public int followWordNum;
            public int followSentenceNum;
            public double speechAccuracy;

            public AnalysisResultBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order is int, double, four ints, double, starting with the deprecated learnTime.
             * The constructor must match exactly, because reading a double where an int was
             * written misreads every value after it.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.learnTime);
                dest.writeDouble(this.speechFluency);
                dest.writeInt(this.collectedWordNum);
                dest.writeInt(this.surplusNum);
                dest.writeInt(this.followWordNum);
                dest.writeInt(this.followSentenceNum);
                dest.writeDouble(this.speechAccuracy);
            }

            protected AnalysisResultBean(Parcel in) {
                this.learnTime = in.readInt();
                this.speechFluency = in.readDouble();
                this.collectedWordNum = in.readInt();
                this.surplusNum = in.readInt();
                this.followWordNum = in.readInt();
                this.followSentenceNum = in.readInt();
                this.speechAccuracy = in.readDouble();
            }

            /**
             * Found by AnalysisTestInfoBean's readParcelable through the class loader passed
             * there.
             */
            public static final Creator<AnalysisResultBean> CREATOR = new Creator<AnalysisResultBean>() {
                @Override
                public AnalysisResultBean createFromParcel(Parcel source) {
                    return new AnalysisResultBean(source);
                }

                @Override
                public AnalysisResultBean[] newArray(int size) {
                    return new AnalysisResultBean[size];
                }
            };
        }

        /**
         * Describes the mission to open next. When isCrossMap is true, EllaBusinessUtil's skip
         * uses only mapId; otherwise missionType picks the page, and missionId and missionCode go
         * with it. Example: the sample values (type 0, not cross-map) lead to the course launch
         * route.
         */
        public static class NextMissionInfoBean implements Parcelable, INextMissionBean {
            /**
             * missionId : 0
             * missionCode :
             * missionName :
             * missionType : 0
             * mapId : 0
             * mapCode :
             * isCrossMap : false
             */

            public long missionId;
            public String missionCode;
            public String missionName;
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

            public NextMissionInfoBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes seven fields in declaration order, with isCrossMap last as a byte; the Parcel
             * constructor reads them back in the same sequence.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.missionId);
                dest.writeString(this.missionCode);
                dest.writeString(this.missionName);
                dest.writeInt(this.missionType);
                dest.writeLong(this.mapId);
                dest.writeString(this.mapCode);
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

            public static final Creator<NextMissionInfoBean> CREATOR = new Creator<NextMissionInfoBean>() {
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

        /**
         * Each child is written with writeParcelable, which stores the class name before the data,
         * and read back with its own class loader; either child may be null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isPass ? (byte) 1 : (byte) 0);
            dest.writeInt(this.gotStoneNum);
            dest.writeInt(this.giveStoneNum);
            dest.writeParcelable(this.analysisResult, flags);
            dest.writeParcelable(this.nextMissionInfo, flags);
        }

        protected AnalysisTestInfoBean(Parcel in) {
            this.isPass = in.readByte() != 0;
            this.gotStoneNum = in.readInt();
            this.giveStoneNum = in.readInt();
            this.analysisResult = in.readParcelable(AnalysisResultBean.class.getClassLoader());
            this.nextMissionInfo = in.readParcelable(NextMissionInfoBean.class.getClassLoader());
        }

        public static final Creator<AnalysisTestInfoBean> CREATOR = new Creator<AnalysisTestInfoBean>() {
            @Override
            public AnalysisTestInfoBean createFromParcel(Parcel source) {
                return new AnalysisTestInfoBean(source);
            }

            @Override
            public AnalysisTestInfoBean[] newArray(int size) {
                return new AnalysisTestInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings and ints come first and the nested analysis last; the constructor below must mirror
     * this order exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balance);
        dest.writeInt(this.missionType);
        dest.writeInt(this.stoneNum);
        dest.writeString(this.enName);
        dest.writeString(this.lexileLevel);
        dest.writeString(this.lexileLevelCode);
        dest.writeString(this.publisher);
        dest.writeParcelable(this.analysisTestInfo, flags);
    }

    /**
     * Passes AnalysisTestInfoBean's class loader so that its CREATOR can be found when the parcel
     * is read in another component.
     */
    protected HttpCourseMissionResult(Parcel in) {
        this.balance = in.readString();
        this.missionType = in.readInt();
        this.stoneNum = in.readInt();
        this.enName = in.readString();
        this.lexileLevel = in.readString();
        this.lexileLevelCode = in.readString();
        this.publisher = in.readString();
        this.analysisTestInfo = in.readParcelable(AnalysisTestInfoBean.class.getClassLoader());
    }

    /**
     * Entry point for rebuilding the whole result tree, nested beans included, from a Parcel or
     * Intent extras.
     */
    public static final Creator<HttpCourseMissionResult> CREATOR = new Creator<HttpCourseMissionResult>() {
        @Override
        public HttpCourseMissionResult createFromParcel(Parcel source) {
            return new HttpCourseMissionResult(source);
        }

        @Override
        public HttpCourseMissionResult[] newArray(int size) {
            return new HttpCourseMissionResult[size];
        }
    };
}
