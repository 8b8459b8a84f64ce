/*
 * Holds what is needed before starting an evaluation: the last evaluation's time, result string,
 * level code, status and record id, the current evaluation id and question count, stones, pass,
 * unlock and start flags, balances and map position. writeToParcel writes the fields one by one,
 * and the protected Parcel constructor reads them back in the same order. Two fields have initial
 * values: isClickable starts true and isNew starts false. A no-argument construction keeps these
 * values until a caller sets them.
 */
package com.quanozo.barrier.lexile.bean;

import android.os.Parcel;
import android.os.Parcelable;

//api接口下载接口集合

/**
 * !!! 不得混淆
 */
public class HttpLexiPrepare implements Parcelable {
    /**
     * lastEvaluationTime : 1575453156000
     * lastEvaluationResult : 300270:77,300276:70,300259:80,300255:73,300256:77,300220:100,300270:77,300270:77,300270:77,300270:77,300270:77,300270:77,300251:73,300251:78,300250:77,300250:77,f1da0082c44746418967d23517a21a09:T,ebd9426bc0274a82885d926e52f2774a:T,781292c6c44f46f084b218d4146af129:T,eee0aa618a70496ebcbe86bc15b17103:T,300014:78,300014:78,300018:75,300018:75,3e91eaf485ae4203b276d923a1d9f1dd:T,3e91eaf485ae4203b276d923a1d9f1dd:T,3e91eaf485ae4203b276d923a1d9f1dd:T,56d8ebdec1b145eb9d29152aca3c4638:T,56d8ebdec1b145eb9d29152aca3c4638:T,300017:42,300017:42,56d8ebdec1b145eb9d29152aca3c4638:T
     * lastEvaluationLevelCode : ella02-1
     * lastEvaluationStatus : T
     * lastEvaluationRecordId : 28
     * currentEvaluationId : 1662
     * currentEvaluationQuestionNum : 222222
     * stoneNum : -2
     * expectCostMinutes : 300
     * isPass : false
     * levelCode : ella01
     * unlocked : true
     * enableStart : false
     * balance : 3.00
     * stoneBalance : 0
     * levelOrder : 0
     * missionIndex : 0
     * nextMapId : 0
     */

    public long lastEvaluationTime;//timestamp->毫秒
    /**
     * Kept as one raw String; the bean does not split or validate the comma-separated pairs it
     * holds.
     */
    public String lastEvaluationResult;
    public String lastEvaluationLevelCode;
    /**
     * lastEvaluationStatus为T->用户已出分，显示用户提交数据接口
     * 为S->显示报告解析接口
     */
    public String lastEvaluationStatus;
    public long lastEvaluationRecordId;
    public long currentEvaluationId;
    public int currentEvaluationQuestionNum;
    /**
     * stoneNum -1 查询能量加成失败（显示为0）
     * -2 未闯过本关卡
     * null 未闯关
     * 0 答案错误
     * 其他 具体石头数量
     */
    public int stoneNum;
    public int expectCostMinutes;
    public boolean isPass;
    public String levelCode;
    public boolean unlocked;
    public boolean enableStart;
    public double balance;//注：三位小数->最小单位0.001
    public int stoneBalance;//个人总石头数接口返回的原始数
    public int levelOrder;
    public int missionIndex;
    public long nextMapId;
    //false->该卡点击出现提示，不让更换
    public boolean isClickable = true;
    //true->此关正在测试
    public boolean isNew = false;

    public HttpLexiPrepare() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.lastEvaluationTime);
        dest.writeString(this.lastEvaluationResult);
        dest.writeString(this.lastEvaluationLevelCode);
        dest.writeString(this.lastEvaluationStatus);
        dest.writeLong(this.lastEvaluationRecordId);
        dest.writeLong(this.currentEvaluationId);
        dest.writeInt(this.currentEvaluationQuestionNum);
        dest.writeInt(this.stoneNum);
        dest.writeInt(this.expectCostMinutes);
        dest.writeByte(this.isPass ? (byte) 1 : (byte) 0);
        dest.writeString(this.levelCode);
        dest.writeByte(this.unlocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableStart ? (byte) 1 : (byte) 0);
        // isClickable is written here, between enableStart and balance, not in declaration order;
        // the reader takes it at the same spot, so both sides must move together if it is
        // relocated.
        dest.writeByte(this.isClickable ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.balance);
        dest.writeInt(this.stoneBalance);
        dest.writeInt(this.levelOrder);
        dest.writeInt(this.missionIndex);
        dest.writeLong(this.nextMapId);
    }

    /**
     * Field initializers run before this body, so isClickable is then overwritten by the parcel
     * byte, while isNew is not read and keeps its initial false.
     */
    protected HttpLexiPrepare(Parcel in) {
        this.lastEvaluationTime = in.readLong();
        this.lastEvaluationResult = in.readString();
        this.lastEvaluationLevelCode = in.readString();
        this.lastEvaluationStatus = in.readString();
        this.lastEvaluationRecordId = in.readLong();
        this.currentEvaluationId = in.readLong();
        this.currentEvaluationQuestionNum = in.readInt();
        this.stoneNum = in.readInt();
        this.expectCostMinutes = in.readInt();
        this.isPass = in.readByte() != 0;
        this.levelCode = in.readString();
        this.unlocked = in.readByte() != 0;
        this.enableStart = in.readByte() != 0;
        this.isClickable = in.readByte() != 0;
        // balance is read as a double from the slot where it was written as one; reading it with
        // any other width would corrupt the four fields after it.
        this.balance = in.readDouble();
        this.stoneBalance = in.readInt();
        this.levelOrder = in.readInt();
        this.missionIndex = in.readInt();
        this.nextMapId = in.readLong();
    }

    /**
     * CREATOR is looked up by name by the Parcelable machinery and simply delegates to the Parcel
     * constructor above.
     */
    public static final Creator<HttpLexiPrepare> CREATOR = new Creator<HttpLexiPrepare>() {
        @Override
        public HttpLexiPrepare createFromParcel(Parcel source) {
            return new HttpLexiPrepare(source);
        }

        @Override
        public HttpLexiPrepare[] newArray(int size) {
            return new HttpLexiPrepare[size];
        }
    };
}
