/*
 * Bundles a history record, level details, a promotion flag, a map id and a mission list into one
 * Parcelable so the whole set moves between components as a unit. The outer writeToParcel writes
 * the two nested beans with writeParcelable, the flag as one byte, the map id as a long and the
 * missions with writeTypedList; the protected Parcel constructor reads them back in that order.
 * HistoryBean, LevelInfoBean and MissionInfoBean are flat value holders, each with a positional
 * writeToParcel, a matching Parcel constructor and a CREATOR. Changing a field therefore means
 * editing both methods at the same position.
 */
package com.quanozo.barrier.lexile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//api接口传递参数集合

/**
 * 分级阅读测评内部接力传递信息
 */
public class HttpLexiHandOver implements Parcelable {
    /**
     * history : {"id":1111111111111,"uid":"6","evaluationId":2,"age":1,"testNum":111,"correctNum":111,"levelCode":"ella03","lexileScore":10,"lexileSem":222,"lexileLevel":"GB","startTime":1505276568000,"endTime":1505276568000,"promotion":false,"status":"T","createTime":1505276568000}
     * levelInfo : {"id":2222222222,"levelCode":"3e72d4ae9f614afda7b374bb617e81e4","levelName":"Level","levelIndex":5555555,"useStatus":1,"listen":"40","vocabularyNum":40,"vocabularyDesc":"准确识别102个单词\n理解词义，经常找近义词，反义词","grammarNum":25,"grammarDesc":"掌握130个语法\n掌握玩49个句型","readingNum":489,"readingDesc":"准确判断34篇阅读文章信息的真假性","writingNum":485,"writingDesc":"在172个图片的帮助下，写出正确的英语表达","mapNum":10,"missionNum":10,"courseNum":20,"pictureBookNum":30,"readStartIndex":25,"readEndIndex":29,"target":"LEVEL2","attachCode":"Basic","introduction":"Class 1\nClass2","levelAbilityDesc":"理解多样的语法和句型结构\n理解有一定难度的简单信息","maxStoneNum":3234,"createTime":1545268196000,"updateTime":1555268196000,"status":"A"}
     * promotion : true
     * mapId : 666666666666666
     */

    public HistoryBean history;
    /**
     * Like history, this may be null; the null marker written by writeParcelable makes
     * readParcelable return null.
     */
    public LevelInfoBean levelInfo;
    public boolean promotion;
    public long mapId;
    /**
     * writeTypedList stores the element count and then each element without class names, so the
     * reader must supply MissionInfoBean.CREATOR; a null list is written as count -1 and read back
     * as null, not as an empty list.
     */
    public List<MissionInfoBean> missionInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two nested beans go first, each prefixed with its class name, before the flag, the
        // map id and the list.
        dest.writeParcelable(this.history, flags);
        dest.writeParcelable(this.levelInfo, flags);
        dest.writeByte(this.promotion ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mapId);
        dest.writeTypedList(this.missionInfo);
    }

    public HttpLexiHandOver() {
    }

    /**
     * Read order must match writeToParcel exactly: history, levelInfo, the promotion byte, mapId,
     * then the list.
     */
    protected HttpLexiHandOver(Parcel in) {
        this.history = in.readParcelable(HistoryBean.class.getClassLoader());
        this.levelInfo = in.readParcelable(LevelInfoBean.class.getClassLoader());
        this.promotion = in.readByte() != 0;
        this.mapId = in.readLong();
        // createTypedArrayList builds a new ArrayList, so the list is mutable after unparcelling
        // whatever list type the writer held.
        this.missionInfo = in.createTypedArrayList(MissionInfoBean.CREATOR);
    }

    public static final Creator<HttpLexiHandOver> CREATOR = new Creator<HttpLexiHandOver>() {
        @Override
        public HttpLexiHandOver createFromParcel(Parcel source) {
            return new HttpLexiHandOver(source);
        }

        @Override
        public HttpLexiHandOver[] newArray(int size) {
            return new HttpLexiHandOver[size];
        }
    };

    /**
     * One past evaluation record with fifteen fields: id and the three time values are long, and
     * the rest are int, String or a byte-encoded boolean.
     */
    public static class HistoryBean implements Parcelable {
        /**
         * id : 1111111111111
         * uid : 6
         * evaluationId : 2
         * age : 1
         * testNum : 111
         * correctNum : 111
         * levelCode : ella03
         * lexileScore : 10
         * lexileSem : 222
         * lexileLevel : GB
         * startTime : 1505276568000
         * endTime : 1505276568000
         * promotion : false
         * status : T
         * createTime : 1505276568000
         */

        public long id;
        public String uid;
        public int evaluationId;
        public int age;
        public int testNum;
        public int correctNum;
        public String levelCode;
        public int lexileScore;
        public int lexileSem;
        public String lexileLevel;
        public long startTime;
        public long endTime;
        /**
         * This flag belongs to the record and is parcelled separately from the outer promotion
         * flag; the two are never synchronised here.
         */
        public boolean promotion;
        public String status;
        public long createTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.uid);
            dest.writeInt(this.evaluationId);
            dest.writeInt(this.age);
            dest.writeInt(this.testNum);
            dest.writeInt(this.correctNum);
            dest.writeString(this.levelCode);
            dest.writeInt(this.lexileScore);
            dest.writeInt(this.lexileSem);
            dest.writeString(this.lexileLevel);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeByte(this.promotion ? (byte) 1 : (byte) 0);
            dest.writeString(this.status);
            dest.writeLong(this.createTime);
        }

        public HistoryBean() {
        }

        /**
         * Reads the fifteen values in write order; swapping any int/long or String pair would
         * shift every later field.
         */
        protected HistoryBean(Parcel in) {
            this.id = in.readLong();
            this.uid = in.readString();
            this.evaluationId = in.readInt();
            this.age = in.readInt();
            this.testNum = in.readInt();
            this.correctNum = in.readInt();
            this.levelCode = in.readString();
            this.lexileScore = in.readInt();
            this.lexileSem = in.readInt();
            this.lexileLevel = in.readString();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
            this.promotion = in.readByte() != 0;
            this.status = in.readString();
            this.createTime = in.readLong();
        }

        /**
         * Lets the outer class rebuild history through readParcelable after the class name is
         * looked up.
         */
        public static final Creator<HistoryBean> CREATOR = new Creator<HistoryBean>() {
            @Override
            public HistoryBean createFromParcel(Parcel source) {
                return new HistoryBean(source);
            }

            @Override
            public HistoryBean[] newArray(int size) {
                return new HistoryBean[size];
            }
        };
    }

    /**
     * Level description with 28 fields, written and read strictly in declaration order.
     */
    public static class LevelInfoBean implements Parcelable {
        /**
         * id : 2222222222
         * levelCode : 3e72d4ae9f614afda7b374bb617e81e4
         * levelName : Level
         * levelIndex : 5555555
         * useStatus : 1
         * listen : 40
         * vocabularyNum : 40
         * vocabularyDesc : 准确识别102个单词
         * 理解词义，经常找近义词，反义词
         * grammarNum : 25
         * grammarDesc : 掌握130个语法
         * 掌握玩49个句型
         * readingNum : 489
         * readingDesc : 准确判断34篇阅读文章信息的真假性
         * writingNum : 485
         * writingDesc : 在172个图片的帮助下，写出正确的英语表达
         * mapNum : 10
         * missionNum : 10
         * courseNum : 20
         * pictureBookNum : 30
         * readStartIndex : 25
         * readEndIndex : 29
         * target : LEVEL2
         * attachCode : Basic
         * introduction : Class 1
         * Class2
         * levelAbilityDesc : 理解多样的语法和句型结构
         * 理解有一定难度的简单信息
         * maxStoneNum : 3234
         * createTime : 1545268196000
         * updateTime : 1555268196000
         * status : A
         */

        public long id;
        public String levelCode;
        public String levelName;
        public int levelIndex;
        public int useStatus;//-1->此测评未启用
        /**
         * listen is a String, unlike the numeric counts around it, so it is written with
         * writeString and must be read with readString at the same position.
         */
        public String listen;
        public int vocabularyNum;
        public String vocabularyDesc;
        public int grammarNum;
        public String grammarDesc;
        public int readingNum;
        public String readingDesc;
        public int writingNum;
        public String writingDesc;
        public int mapNum;
        public int missionNum;
        public int courseNum;
        public int pictureBookNum;
        public int readStartIndex;
        public int readEndIndex;
        public String target;
        public String attachCode;
        public String introduction;
        public String levelAbilityDesc;
        public int maxStoneNum;
        public long createTime;
        public long updateTime;
        public String status;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each count is followed by its description, so the int and String slots alternate; moving
         * one member of a pair shifts everything after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.levelCode);
            dest.writeString(this.levelName);
            dest.writeInt(this.levelIndex);
            dest.writeInt(this.useStatus);
            dest.writeString(this.listen);
            dest.writeInt(this.vocabularyNum);
            dest.writeString(this.vocabularyDesc);
            dest.writeInt(this.grammarNum);
            dest.writeString(this.grammarDesc);
            dest.writeInt(this.readingNum);
            dest.writeString(this.readingDesc);
            dest.writeInt(this.writingNum);
            dest.writeString(this.writingDesc);
            dest.writeInt(this.mapNum);
            dest.writeInt(this.missionNum);
            dest.writeInt(this.courseNum);
            dest.writeInt(this.pictureBookNum);
            dest.writeInt(this.readStartIndex);
            dest.writeInt(this.readEndIndex);
            dest.writeString(this.target);
            dest.writeString(this.attachCode);
            dest.writeString(this.introduction);
            dest.writeString(this.levelAbilityDesc);
            dest.writeInt(this.maxStoneNum);
            dest.writeLong(this.createTime);
            dest.writeLong(this.updateTime);
            dest.writeString(this.status);
        }

        public LevelInfoBean() {
        }

        /**
         * Reads the 28 values back in the same alternating order used by writeToParcel.
         */
        protected LevelInfoBean(Parcel in) {
            this.id = in.readLong();
            this.levelCode = in.readString();
            this.levelName = in.readString();
            this.levelIndex = in.readInt();
            this.useStatus = in.readInt();
            this.listen = in.readString();
            this.vocabularyNum = in.readInt();
            this.vocabularyDesc = in.readString();
            this.grammarNum = in.readInt();
            this.grammarDesc = in.readString();
            this.readingNum = in.readInt();
            this.readingDesc = in.readString();
            this.writingNum = in.readInt();
            this.writingDesc = in.readString();
            this.mapNum = in.readInt();
            this.missionNum = in.readInt();
            this.courseNum = in.readInt();
            this.pictureBookNum = in.readInt();
            this.readStartIndex = in.readInt();
            this.readEndIndex = in.readInt();
            this.target = in.readString();
            this.attachCode = in.readString();
            this.introduction = in.readString();
            this.levelAbilityDesc = in.readString();
            this.maxStoneNum = in.readInt();
            this.createTime = in.readLong();
            this.updateTime = in.readLong();
            this.status = in.readString();
        }

        public static final Creator<LevelInfoBean> CREATOR = new Creator<LevelInfoBean>() {
            @Override
            public LevelInfoBean createFromParcel(Parcel source) {
                return new LevelInfoBean(source);
            }

            @Override
            public LevelInfoBean[] newArray(int size) {
                return new LevelInfoBean[size];
            }
        };
    }

    /**
     * One entry of the mission list. Here isCrossMap is an int and goes through writeInt, so
     * values other than 0 and 1 also survive a round trip unchanged.
     */
    public static class MissionInfoBean implements Parcelable {
        /**
         * isCrossMap : 0
         * missionId : 909090909090909090
         * missionCode : ff8ecf0d28aa493cba732aa55e4f002a
         * missionType : 4
         * missionName : 测试闯英语
         * mapId : 666666666666666666
         * mapCode : 090e642a842f4050aa92ca72fb25a15a
         */

        public int isCrossMap;
        public long missionId;
        public String missionCode;
        public int missionType;
        public String missionName;
        public long mapId;
        public String mapCode;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.isCrossMap);
            dest.writeLong(this.missionId);
            dest.writeString(this.missionCode);
            dest.writeInt(this.missionType);
            dest.writeString(this.missionName);
            dest.writeLong(this.mapId);
            dest.writeString(this.mapCode);
        }

        public MissionInfoBean() {
        }

        /**
         * The field order must stay in step with writeToParcel because the list elements carry no
         * class name or field markers.
         */
        protected MissionInfoBean(Parcel in) {
            this.isCrossMap = in.readInt();
            this.missionId = in.readLong();
            this.missionCode = in.readString();
            this.missionType = in.readInt();
            this.missionName = in.readString();
            this.mapId = in.readLong();
            this.mapCode = in.readString();
        }

        /**
         * Used directly by createTypedArrayList in the outer constructor, which is why the list
         * elements need no class name in the parcel.
         */
        public static final Creator<MissionInfoBean> CREATOR = new Creator<MissionInfoBean>() {
            @Override
            public MissionInfoBean createFromParcel(Parcel source) {
                return new MissionInfoBean(source);
            }

            @Override
            public MissionInfoBean[] newArray(int size) {
                return new MissionInfoBean[size];
            }
        };
    }
}
