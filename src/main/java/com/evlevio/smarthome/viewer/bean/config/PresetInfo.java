/*
 * Groups a device's preset settings: a support flag, the id of the watch preset, codes for 3D
 * positioning and cruise ability, the watch time, and lists of PresetBean and CruiseBean entries.
 * clone builds a copy whose lists are new ArrayLists holding clones of each element, so adding or
 * removing entries in the copy does not touch the original's lists. writeToParcel and the Parcel
 * constructor share one field order, and the constructor always leaves both lists non-null.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PresetInfo implements Parcelable,Cloneable{
    /**
     * 是否支持预置位和巡航（老版本的摄像头为false，按设备能力显示巡航和预置位）
     */
    private boolean supportPreset;
    /**
     * 看家位预置位id(如果watchPresetId=0则表示没有看家位)
     */
    private int watchPresetId;
    /**
     * 是否支持3D定位(0代表不支持，1代表支持)
     */
    private int threeDPositionAblity;
    /**
     * 看家时间（秒为单位）(watchTime = 0 表示关闭看家功能)
     */
    private int watchTime;
    /**
     * 巡航能力:1:代表支持预置位的巡航 2:代表支持视角的巡航
     */
    private int cruiseAbility;
    /**
     * 预置位列表
     */
    private List<PresetBean> presetList;
    /**
     * 巡航列表
     */
    private List<CruiseBean> cruiseList;

    /**
     * Converts the stored int to a boolean: only the value 1 yields true, so 0, 2 or any other
     * code reads as false, while the setter still takes the raw int.
     */
    public boolean getThreeDPositionAblity() {
        return threeDPositionAblity == 1;
    }

    public void setThreeDPositionAblity(int threeDPositionAblity) {
        this.threeDPositionAblity = threeDPositionAblity;
    }

    public int getCruiseAbility() {
        return cruiseAbility;
    }

    public void setCruiseAbility(int cruiseAbility) {
        this.cruiseAbility = cruiseAbility;
    }

    public boolean isSupportPreset() {
        return supportPreset;
    }

    public void setSupportPreset(boolean supportPreset) {
        this.supportPreset = supportPreset;
    }

    public int getWatchPresetId() {
        return watchPresetId;
    }

    public void setWatchPresetId(int watchPresetId) {
        this.watchPresetId = watchPresetId;
    }

    public int getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(int watchTime) {
        this.watchTime = watchTime;
    }

    public List<PresetBean> getPresetList() {
        return presetList;
    }

    public void setPresetList(List<PresetBean> presetList) {
        this.presetList = presetList;
    }

    public List<CruiseBean> getCruiseList() {
        return cruiseList;
    }

    public void setCruiseList(List<CruiseBean> cruiseList) {
        this.cruiseList = cruiseList;
    }

    /**
     * Both lists must be non-null here, since the loops iterate them directly and a null list
     * throws NullPointerException; an instance made by the no-argument constructor has null lists
     * until the setters run.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        PresetInfo o = (PresetInfo) super.clone();
        List<PresetBean> presetList = new ArrayList<>();
        for (PresetBean presetBean : this.presetList){
            // Each PresetBean clone is shallow, so the copied entries still share their
            // PresetPointBean objects with the original entries.
            presetList.add((PresetBean) presetBean.clone());
        }
        List<CruiseBean> cruiseList = new ArrayList<>();
        for (CruiseBean cruiseBean : this.cruiseList){
            cruiseList.add((CruiseBean) cruiseBean.clone());
        }
        o.setPresetList(presetList);
        o.setCruiseList(cruiseList);
        return o;
    }

    @Override
    public String toString() {
        // cruiseAbility and both lists are left out of this text.
        return "PresetInfo{" +
                "supportPreset=" + supportPreset +
                ", watchPresetId=" + watchPresetId +
                ", threeDPositionAblity=" + threeDPositionAblity +
                ", watchTime=" + watchTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false; the constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.supportPreset ? (byte) 1 : (byte) 0);
        // The Parcel constructor must read in this same order: flag, watchPresetId, watchTime,
        // threeDPositionAblity, cruiseAbility, preset list, cruise list.
        dest.writeInt(this.watchPresetId);
        dest.writeInt(this.watchTime);
        dest.writeInt(this.threeDPositionAblity);
        dest.writeInt(this.cruiseAbility);
        // writeList stores each element together with its class name, which is why readList below
        // needs a class loader to rebuild the entries.
        dest.writeList(this.presetList);
        dest.writeList(this.cruiseList);
    }

    public PresetInfo() {
    }

    protected PresetInfo(Parcel in) {
        this.supportPreset = in.readByte() != 0;
        this.watchPresetId = in.readInt();
        this.watchTime = in.readInt();
        this.threeDPositionAblity = in.readInt();
        this.cruiseAbility = in.readInt();
        // A new list is created first because readList adds entries into a list it is given rather
        // than returning one.
        this.presetList = new ArrayList<PresetBean>();
        in.readList(this.presetList, PresetBean.class.getClassLoader());
        this.cruiseList = new ArrayList<CruiseBean>();
        in.readList(this.cruiseList, CruiseBean.class.getClassLoader());
    }

    public static final Creator<PresetInfo> CREATOR = new Creator<PresetInfo>() {
        @Override
        public PresetInfo createFromParcel(Parcel source) {
            return new PresetInfo(source);
        }

        @Override
        public PresetInfo[] newArray(int size) {
            return new PresetInfo[size];
        }
    };
}
