/*
 * Carries a camera's AI face and people-counting settings between Android components as a
 * Parcelable, with a getter and setter per setting. writeToParcel, the Parcel constructor and
 * readFromParcel all use the same field order. That shared order lets a bean written by the first
 * be rebuilt by either of the others. The face-label list is nested through
 * DeployFaceLabelBean.CREATOR. The int timerbuzzer is exposed to callers as a boolean.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AIInfoBean implements Parcelable {
    private boolean supportAIFace;
    private boolean supportHumanCount;
    private int AIPicMaxNum; //总数
    private int curPicNum;  //当前数量
    private int humanCountOpenFlag; //人流量统计功能开启
    private int humanCountInterval; //人流统计间隔
    private int timerbuzzer;//0关闭

    /**
     * Any nonzero stored value reads as true, so 1 and 2 both report on; the setter takes the raw
     * int, so callers set it with a number, not a boolean.
     */
    public boolean isTimerbuzzer() {
        return timerbuzzer != 0;
    }

    public void setTimerbuzzer(int timerbuzzer) {
        this.timerbuzzer = timerbuzzer;
    }

    public int getStayTime() {
        return stayTime;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    /**
     * Declared among the methods but parceled between humanCountInterval and autoInputFaceFlag.
     */
    private int stayTime;
    private boolean autoInputFaceFlag; //自动收录开启
    /**
     * May be null: writeTypedList writes a null marker for it and createTypedArrayList turns that
     * back into null.
     */
    private List<DeployFaceLabelBean> deployFaceLabelList;

    public boolean isSupportAIFace() {
        return supportAIFace;
    }

    public void setSupportAIFace(boolean supportAIFace) {
        this.supportAIFace = supportAIFace;
    }

    public boolean isSupportHumanCount() {
        return supportHumanCount;
    }

    public void setSupportHumanCount(boolean supportHumanCount) {
        this.supportHumanCount = supportHumanCount;
    }

    public int getAIPicMaxNum() {
        return AIPicMaxNum;
    }

    public void setAIPicMaxNum(int AIPicMaxNum) {
        this.AIPicMaxNum = AIPicMaxNum;
    }

    public int getCurPicNum() {
        return curPicNum;
    }

    public void setCurPicNum(int curPicNum) {
        this.curPicNum = curPicNum;
    }

    public int getHumanCountOpenFlag() {
        return humanCountOpenFlag;
    }

    public void setHumanCountOpenFlag(int humanCountOpenFlag) {
        this.humanCountOpenFlag = humanCountOpenFlag;
    }

    public int getHumanCountInterval() {
        return humanCountInterval;
    }

    public void setHumanCountInterval(int humanCountInterval) {
        this.humanCountInterval = humanCountInterval;
    }

    public boolean isAutoInputFaceFlag() {
        return autoInputFaceFlag;
    }

    public void setAutoInputFaceFlag(boolean autoInputFaceFlag) {
        this.autoInputFaceFlag = autoInputFaceFlag;
    }

    public List<DeployFaceLabelBean> getDeployFaceLabelList() {
        return deployFaceLabelList;
    }

    public void setDeployFaceLabelList(List<DeployFaceLabelBean> deployFaceLabelList) {
        this.deployFaceLabelList = deployFaceLabelList;
    }

    @Override
    public String toString() {
        return "AIInfoBean{" +
                "supportAIFace=" + supportAIFace +
                ", supportHumanCount=" + supportHumanCount +
                ", AIPicMaxNum=" + AIPicMaxNum +
                ", curPicNum=" + curPicNum +
                ", humanCountOpenFlag=" + humanCountOpenFlag +
                ", humanCountInterval=" + humanCountInterval +
                ", autoInputFaceFlag=" + autoInputFaceFlag +
                ", deployFaceLabelList=" + deployFaceLabelList +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go in as one byte, 1 or 0. Parcel stores no field names, so this order must
        // match the Parcel constructor and readFromParcel exactly. A new field needs the same
        // position in all three.
        dest.writeByte(this.supportAIFace ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportHumanCount ? (byte) 1 : (byte) 0);
        dest.writeInt(this.AIPicMaxNum);
        dest.writeInt(this.curPicNum);
        dest.writeInt(this.humanCountOpenFlag);
        dest.writeInt(this.humanCountInterval);
        dest.writeInt(this.stayTime);
        dest.writeByte(this.autoInputFaceFlag ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.deployFaceLabelList);
    }

    /**
     * Refills an existing instance in place, overwriting every field it reads, including the list
     * reference, in the same order writeToParcel used.
     */
    public void readFromParcel(Parcel source) {
        this.supportAIFace = source.readByte() != 0;
        this.supportHumanCount = source.readByte() != 0;
        this.AIPicMaxNum = source.readInt();
        this.curPicNum = source.readInt();
        this.humanCountOpenFlag = source.readInt();
        this.humanCountInterval = source.readInt();
        this.stayTime = source.readInt();
        this.autoInputFaceFlag = source.readByte() != 0;
        this.deployFaceLabelList = source.createTypedArrayList(DeployFaceLabelBean.CREATOR);
    }

    public AIInfoBean() {
    }

    /**
     * Called through CREATOR; reads the fields back in the order writeToParcel wrote them.
     */
    protected AIInfoBean(Parcel in) {
        this.supportAIFace = in.readByte() != 0;
        this.supportHumanCount = in.readByte() != 0;
        this.AIPicMaxNum = in.readInt();
        this.curPicNum = in.readInt();
        this.humanCountOpenFlag = in.readInt();
        this.humanCountInterval = in.readInt();
        this.stayTime = in.readInt();
        this.autoInputFaceFlag = in.readByte() != 0;
        this.deployFaceLabelList = in.createTypedArrayList(DeployFaceLabelBean.CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling AIInfoBean.
     */
    public static final Creator<AIInfoBean> CREATOR = new Creator<AIInfoBean>() {
        @Override
        public AIInfoBean createFromParcel(Parcel source) {
            return new AIInfoBean(source);
        }

        @Override
        public AIInfoBean[] newArray(int size) {
            // The array slots start as null; the framework fills them.
            return new AIInfoBean[size];
        }
    };
}
