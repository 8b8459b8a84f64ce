/*
 * Models a course test result as a tree of Parcelables. The outer bean holds a balance, a stone
 * count, a name and an AnalysisTestInfoBean. That bean holds the pass state, the stones gained, an
 * AnalysisResultBean with course and book details and skill scores, and a NextMissionInfoBean for
 * the next mission. Each level writes its own primitives and strings first, then hands child
 * objects to writeParcelable. Each Parcel constructor reads back in the same order, passing the
 * child class's loader to readParcelable, and every class exposes a CREATOR so the framework can
 * rebuild it.
 */
package com.quanozo.barrier.hybrid.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JsCourseTestResultDetailBean implements Parcelable{

    /**
     * May be null; writeParcelable and readParcelable carry a null child through the parcel as
     * null.
     */
    public AnalysisTestInfoBean analysisTestInfo;
    public String balance;
    public String enName;
    public int stoneNum;

    /**
     * Groups the outcome of one test. Its parcel layout is the isPass byte, gotStoneNum, then the
     * analysis result and the next mission info as nested Parcelables.
     */
    public static class AnalysisTestInfoBean implements Parcelable {
        public AnalysisResultBean analysisResult;
        public int gotStoneNum;
        public boolean isPass;
        public NextMissionInfoBean nextMissionInfo;

        /**
         * Describes the tested course and book, the counts and texts for each skill, links, status
         * strings and two long timestamps.
         */
        public static class AnalysisResultBean implements Parcelable {

            public long id;
            public String bookCode;
            public String bookName;
            public String courseCode;
            public String courseName;
            public String seriesName;
            public String lexileLevel;
            public int vocabularyNum;
            public String vocabularyDesc;
            public int grammarNum;
            public String grammarDesc;
            public int phonicNum;
            public String phonicDesc;
            public String winTips;
            public String failTips;
            public String videoUrl;
            public String testUrl;
            public int testNum;
            public String useStatus;
            public String status;
            public long createTime;
            public long updateTime;

            public AnalysisResultBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.id);
                dest.writeString(this.courseName);
                dest.writeString(this.courseCode);
                dest.writeString(this.bookCode);
                dest.writeString(this.seriesName);
                dest.writeString(this.bookName);
                dest.writeString(this.lexileLevel);
                dest.writeInt(this.vocabularyNum);
                dest.writeString(this.vocabularyDesc);
                dest.writeInt(this.grammarNum);
                dest.writeString(this.grammarDesc);
                dest.writeInt(this.phonicNum);
                dest.writeString(this.phonicDesc);
                dest.writeString(this.winTips);
                dest.writeString(this.failTips);
                dest.writeString(this.videoUrl);
                dest.writeString(this.testUrl);
                dest.writeInt(this.testNum);
                dest.writeString(this.useStatus);
                dest.writeString(this.status);
                dest.writeLong(this.createTime);
                dest.writeLong(this.updateTime);
            }

            /**
             * Reads exactly the sequence written above. That is a long id, six strings, then
             * alternating counts and descriptions, four more strings, testNum, two status strings
             * and the two timestamps.
             */
            protected AnalysisResultBean(Parcel in) {
                this.id = in.readLong();
                this.courseName = in.readString();
                this.courseCode = in.readString();
                this.bookCode = in.readString();
                this.seriesName = in.readString();
                this.bookName = in.readString();
                this.lexileLevel = in.readString();
                this.vocabularyNum = in.readInt();
                this.vocabularyDesc = in.readString();
                this.grammarNum = in.readInt();
                this.grammarDesc = in.readString();
                this.phonicNum = in.readInt();
                this.phonicDesc = in.readString();
                this.winTips = in.readString();
                this.failTips = in.readString();
                this.videoUrl = in.readString();
                this.testUrl = in.readString();
                this.testNum = in.readInt();
                this.useStatus = in.readString();
                this.status = in.readString();
                this.createTime = in.readLong();
                this.updateTime = in.readLong();
            }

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
         * Identifies the next mission by id, code and type, together with the map id and code. Its
         * six fields are written and read in the same order.
         */
        public static class NextMissionInfoBean implements Parcelable {
            public long missionId;
            public String missionCode;
            public int missionType;
            public long mapId;
            public String mapCode;
            public boolean isCrossMap;

            public NextMissionInfoBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.missionId);
                dest.writeString(this.missionCode);
                dest.writeInt(this.missionType);
                dest.writeLong(this.mapId);
                dest.writeString(this.mapCode);
                // The flag travels as one byte, 1 or 0, and is read back as true for any non-zero
                // value.
                dest.writeByte(this.isCrossMap ? (byte) 1 : (byte) 0);
            }

            protected NextMissionInfoBean(Parcel in) {
                this.missionId = in.readLong();
                this.missionCode = in.readString();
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

        public AnalysisTestInfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Primitives are written before the nested objects; the constructor below relies on
            // this order.
            dest.writeByte(this.isPass ? (byte) 1 : (byte) 0);
            dest.writeInt(this.gotStoneNum);
            // Each nested child is written with its class name ahead of its fields, so the reading
            // side needs a class loader that can resolve it.
            dest.writeParcelable(this.analysisResult, flags);
            dest.writeParcelable(this.nextMissionInfo, flags);
        }

        protected AnalysisTestInfoBean(Parcel in) {
            this.isPass = in.readByte() != 0;
            this.gotStoneNum = in.readInt();
            // The nested classes' own loaders are passed so the names written by writeParcelable
            // can be resolved to AnalysisResultBean and NextMissionInfoBean.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balance);
        dest.writeInt(this.stoneNum);
        dest.writeString(this.enName);
        dest.writeParcelable(this.analysisTestInfo, flags);
    }

    public JsCourseTestResultDetailBean() {
    }

    /**
     * Reads in writeToParcel's order; analysisTestInfo is null again if it was null when written.
     */
    protected JsCourseTestResultDetailBean(Parcel in) {
        this.balance = in.readString();
        this.stoneNum = in.readInt();
        this.enName = in.readString();
        this.analysisTestInfo = in.readParcelable(AnalysisTestInfoBean.class.getClassLoader());
    }

    /**
     * Lets the framework rebuild the outer bean from a parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<JsCourseTestResultDetailBean> CREATOR = new Parcelable.Creator<JsCourseTestResultDetailBean>() {
        @Override
        public JsCourseTestResultDetailBean createFromParcel(Parcel source) {
            return new JsCourseTestResultDetailBean(source);
        }

        @Override
        public JsCourseTestResultDetailBean[] newArray(int size) {
            return new JsCourseTestResultDetailBean[size];
        }
    };
}
