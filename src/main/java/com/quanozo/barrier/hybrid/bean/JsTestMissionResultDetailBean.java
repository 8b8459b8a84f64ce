/*
 * Holds the result of a WebView test mission as a three-level tree: the outer object carries a
 * balance string, a stone count, a name and an AnalysisTestInfoBean, which in turn holds an
 * AnalysisResultBean and a NextMissionInfoBean. Every level follows the same Parcelable pattern.
 * writeToParcel writes the fields in a fixed order, and the protected Parcel constructor reads
 * them back in exactly that order. Nested beans go through writeParcelable and are rebuilt by
 * their own CREATOR. Fields are public and set directly, and the no-argument constructors leave
 * every field at its Java default.
 */
package com.quanozo.barrier.hybrid.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WebView测验任务结果回显类
 */
public class JsTestMissionResultDetailBean implements Parcelable {

    /**
     * analysisTestInfo : {"isPass":true,"gotStoneNum":222222,"analysisResult":{"errorNum":22222,"totalScore":30,"gotScore":80,"remark":"1,2,3,1,2,3","passNum":3},"nextMissionInfo":{"missionId":444444444444,"missionCode":"dad39b0ea2a44882a27bbd0477aea8cb","missionType":4,"mapId":666666666666666666,"mapCode":"090e642a842f4050aa92ca72fb25a15a","isCrossMap":false}}
     * balance : 3.00
     * stoneNum : 0
     * enName : ella04-1
     */

    public String balance;
    public int stoneNum;
    public String enName;
    /**
     * May be null: writeParcelable records a null marker and readParcelable returns null for it,
     * so the outer bean survives a round trip without analysis data.
     */
    public AnalysisTestInfoBean analysisTestInfo;

    /**
     * Groups the pass flag, the stones won and the two nested beans; it is parcelled as a child of
     * the outer bean and can also be unparcelled on its own through its CREATOR.
     */
    public static class AnalysisTestInfoBean implements Parcelable {
        /**
         * isPass : true
         * gotStoneNum : 222222
         * analysisResult : {"errorNum":22222,"totalScore":30,"gotScore":80,"remark":"1,2,3,1,2,3","passNum":3}
         * nextMissionInfo : {"missionId":444444444444,"missionCode":"dad39b0ea2a44882a27bbd0477aea8cb","missionType":4,"mapId":666666666666666666,"mapCode":"090e642a842f4050aa92ca72fb25a15a","isCrossMap":false}
         */

        public boolean isPass;//是否通过：true->通过；false->不通过
        public int gotStoneNum;//获得星星数：null->未闯关；0->错误答案；数字->答案正确
        public AnalysisResultBean analysisResult;
        public NextMissionInfoBean nextMissionInfo;

        /**
         * Parcel order here is errorNum, totalScore, gotScore, remark, passNum; a Parcel stores
         * values by position with no field names, so writeToParcel and the Parcel constructor must
         * keep that order in step.
         */
        public static class AnalysisResultBean implements Parcelable {
            /**
             * errorNum : 22222
             * totalScore : 30
             * gotScore : 80
             * remark : 1,2,3,1,2,3
             * passNum : 3
             */

            public int errorNum;
            public int totalScore;
            public int gotScore;
            public String remark;//只有回显返回
            public int passNum;//只有任务结果接口返回

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.errorNum);
                dest.writeInt(this.totalScore);
                dest.writeInt(this.gotScore);
                // remark may be null, since writeString and readString both carry null.
                dest.writeString(this.remark);
                dest.writeInt(this.passNum);
            }

            public AnalysisResultBean() {
            }

            /**
             * Reads in the write order; reading an int where a string was written would misalign
             * every value after it, so a new field has to be added at the same position in both
             * methods.
             */
            protected AnalysisResultBean(Parcel in) {
                this.errorNum = in.readInt();
                this.totalScore = in.readInt();
                this.gotScore = in.readInt();
                this.remark = in.readString();
                this.passNum = in.readInt();
            }

            /**
             * Android finds this field by name when unparcelling, so it must stay public, static,
             * final and named CREATOR; newArray only allocates an array of nulls.
             */
            public static final Parcelable.Creator<AnalysisResultBean> CREATOR = new Parcelable.Creator<AnalysisResultBean>() {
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
         * missionId and mapId are long so that ids beyond int range fit; isCrossMap travels as a
         * single byte.
         */
        public static class NextMissionInfoBean implements Parcelable {
            /**
             * missionId : 444444444444
             * missionCode : dad39b0ea2a44882a27bbd0477aea8cb
             * missionType : 4
             * mapId : 666666666666666666
             * mapCode : 090e642a842f4050aa92ca72fb25a15a
             * isCrossMap : false
             */

            public long missionId;//-1代表已结束这一关
            public String missionCode;
            public int missionType;//-1代表已结束这一关; -2代表结束挑战此关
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
                // Booleans are encoded as byte 1 or 0 and read back as true for any non-zero byte,
                // so true gives 1 and then true again, and false gives 0 and then false.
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

        public AnalysisTestInfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isPass ? (byte) 1 : (byte) 0);
            dest.writeInt(this.gotStoneNum);
            // writeParcelable stores each nested bean's class name ahead of its data so that
            // readParcelable can pick the matching CREATOR; flags are passed through unchanged.
            dest.writeParcelable(this.analysisResult, flags);
            dest.writeParcelable(this.nextMissionInfo, flags);
        }

        protected AnalysisTestInfoBean(Parcel in) {
            this.isPass = in.readByte() != 0;
            this.gotStoneNum = in.readInt();
            // The nested type's own class loader is passed so that the app class can be resolved
            // when the parcel is read.
            this.analysisResult = in.readParcelable(AnalysisResultBean.class.getClassLoader());
            this.nextMissionInfo = in.readParcelable(NextMissionInfoBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<AnalysisTestInfoBean> CREATOR = new Parcelable.Creator<AnalysisTestInfoBean>() {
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

    /**
     * Returning 0 declares that the bean carries no file descriptors.
     */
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

    public JsTestMissionResultDetailBean() {
    }

    /**
     * Mirrors writeToParcel: balance string, stoneNum, enName, then the nested bean that may be
     * null.
     */
    protected JsTestMissionResultDetailBean(Parcel in) {
        this.balance = in.readString();
        this.stoneNum = in.readInt();
        this.enName = in.readString();
        this.analysisTestInfo = in.readParcelable(AnalysisTestInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<JsTestMissionResultDetailBean> CREATOR = new Parcelable.Creator<JsTestMissionResultDetailBean>() {
        @Override
        public JsTestMissionResultDetailBean createFromParcel(Parcel source) {
            return new JsTestMissionResultDetailBean(source);
        }

        @Override
        public JsTestMissionResultDetailBean[] newArray(int size) {
            return new JsTestMissionResultDetailBean[size];
        }
    };
}
