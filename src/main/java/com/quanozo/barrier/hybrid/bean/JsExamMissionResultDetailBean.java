/*
 * Models an exam mission result as nested Parcelables. The outer bean carries a balance, a stone
 * count, a name and an AnalysisTestInfoBean, which holds the pass state, the stones gained and a
 * NextMissionInfoBean for the next mission. Unlike the course test result tree, the analysis info
 * has no analysis result child. Its parcel therefore holds only the pass byte, the stone count and
 * one nested object. Each class writes and reads its fields in one shared order and exposes a
 * CREATOR for rebuilding.
 */
package com.quanozo.barrier.hybrid.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JsExamMissionResultDetailBean implements Parcelable {

    public AnalysisTestInfoBean analysisTestInfo;
    public String balance;
    public String enName;
    public int stoneNum;

    public static class AnalysisTestInfoBean implements Parcelable {

        public int gotStoneNum;
        public boolean isPass;
        public NextMissionInfoBean nextMissionInfo;

        public static class NextMissionInfoBean implements Parcelable {

            /**
             * Fields are declared alphabetically, but the parcel order is missionId, missionCode,
             * missionType, mapId, mapCode, isCrossMap. Follow writeToParcel, not this list, when
             * changing the layout.
             */
            public boolean isCrossMap;
            public String mapCode;
            public long mapId;
            public String missionCode;
            public long missionId;
            public int missionType;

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
                dest.writeByte(this.isCrossMap ? (byte) 1 : (byte) 0);
            }

            /**
             * Mirrors writeToParcel field for field; a mismatch in type or position would shift
             * every value read after it.
             */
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
            // isPass is stored as byte 1 or 0, ahead of gotStoneNum and the nested next mission
            // info. The Parcel constructor reads the same three steps.
            dest.writeByte(this.isPass ? (byte) 1 : (byte) 0);
            dest.writeInt(this.gotStoneNum);
            // A null nextMissionInfo is written as a null marker and read back as null.
            dest.writeParcelable(this.nextMissionInfo, flags);
        }

        protected AnalysisTestInfoBean(Parcel in) {
            this.isPass = in.readByte() != 0;
            this.gotStoneNum = in.readInt();
            // Uses NextMissionInfoBean's class loader so the nested type can be found when the parcel is read.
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

    public JsExamMissionResultDetailBean() {
    }

    protected JsExamMissionResultDetailBean(Parcel in) {
        this.balance = in.readString();
        this.stoneNum = in.readInt();
        this.enName = in.readString();
        // Passing AnalysisTestInfoBean's loader lets the nested class name written by
        // writeParcelable resolve to this inner type.
        this.analysisTestInfo = in.readParcelable(AnalysisTestInfoBean.class.getClassLoader());
    }

    /**
     * Used by the framework to rebuild the outer bean from a parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<JsExamMissionResultDetailBean> CREATOR = new Parcelable.Creator<JsExamMissionResultDetailBean>() {
        @Override
        public JsExamMissionResultDetailBean createFromParcel(Parcel source) {
            return new JsExamMissionResultDetailBean(source);
        }

        @Override
        public JsExamMissionResultDetailBean[] newArray(int size) {
            return new JsExamMissionResultDetailBean[size];
        }
    };
}
