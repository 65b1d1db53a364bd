/*
 * Holds one cruise setup: an id, name, type, speed and timing flags, plus the ordered preset
 * points to visit and the output actions linked to the cruise. clone deep-copies both lists by
 * cloning each element. For Android parceling, writeToParcel and the Parcel constructor handle the
 * fields in the same fixed order.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.util.ArrayList;
import java.util.List;

public class CruiseBean implements Parcelable, Cloneable{
    /**
     * 巡航id
     */
    private int cruiseId;
    /**
     * 名称
     */
    private String name;
    /**
     * 类型
     */
    private int cruiseType;
    /**
     * 速度
     */
    private int speed;
    /**
     * 启用 无动作此字段无效
     */
    private int autohome;
    /**
     * 巡航点列表
     */
    private List<CruisePointBean> cruisePointList;
    /**
     * 巡航联动列表
     */
    private List<OutputBean> cruiseActionList;
    /**
     * 延时时长
     */
    private int delayTime;
    /**
     * 巡航生效标志
     */
    private int openFlag;


    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public int getCruiseId() {
        return cruiseId;
    }

    public void setCruiseId(int cruiseId) {
        this.cruiseId = cruiseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCruiseType() {
        return cruiseType;
    }

    public void setCruiseType(int cruiseType) {
        this.cruiseType = cruiseType;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getAutohome() {
        return autohome;
    }

    public void setAutohome(int autohome) {
        this.autohome = autohome;
    }

    public List<CruisePointBean> getCruisePointList() {
        return cruisePointList;
    }

    public void setCruisePointList(List<CruisePointBean> cruisePointList) {
        this.cruisePointList = cruisePointList;
    }

    public List<OutputBean> getCruiseActionList() {
        return cruiseActionList;
    }

    public void setCruiseActionList(List<OutputBean> cruiseActionList) {
        this.cruiseActionList = cruiseActionList;
    }

    /**
     * Each point and each action is cloned into new lists, so the copy can be edited without
     * changing the original. Both lists must be non-null, or the for-each loops throw
     * NullPointerException.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        CruiseBean cb = (CruiseBean)super.clone();
        List<CruisePointBean> cruisePointList = new ArrayList<>();
        List<OutputBean> cruiseActionList = new ArrayList<>();
        for(CruisePointBean bean:this.cruisePointList){
            CruisePointBean pointBean = (CruisePointBean) bean.clone();
            cruisePointList.add(pointBean);
        }

        for(OutputBean bean : this.cruiseActionList){
            OutputBean outputBean = (OutputBean) bean.clone();
            cruiseActionList.add(outputBean);
        }

        cb.setCruisePointList(cruisePointList);
        cb.setCruiseActionList(cruiseActionList);

        return cb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: id, name, type, speed, autohome, the two
     * lists, then delayTime and openFlag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cruiseId);
        dest.writeString(this.name);
        dest.writeInt(this.cruiseType);
        dest.writeInt(this.speed);
        dest.writeInt(this.autohome);
        // writeList writes each element as a tagged value, so the elements must be types Parcel
        // can write, such as Parcelable.
        dest.writeList(this.cruisePointList);
        dest.writeList(this.cruiseActionList);
        dest.writeInt(this.delayTime);
        dest.writeInt(this.openFlag);
    }

    public CruiseBean() {
    }

    /**
     * The lists are created before readList because readList fills a list it is given rather than
     * returning a new one. The class loaders let the Parcelable elements be found when they are
     * read back.
     */
    protected CruiseBean(Parcel in) {
        this.cruiseId = in.readInt();
        this.name = in.readString();
        this.cruiseType = in.readInt();
        this.speed = in.readInt();
        this.autohome = in.readInt();
        this.cruisePointList = new ArrayList<>();
        this.cruiseActionList = new ArrayList<>();
        in.readList(this.cruisePointList, CruisePointBean.class.getClassLoader());
        in.readList(this.cruiseActionList, OutputBean.class.getClassLoader());
        this.delayTime = in.readInt();
        this.openFlag = in.readInt();
    }

    public static final Parcelable.Creator<CruiseBean> CREATOR = new Parcelable.Creator<CruiseBean>() {
        @Override
        public CruiseBean createFromParcel(Parcel source) {
            return new CruiseBean(source);
        }

        @Override
        public CruiseBean[] newArray(int size) {
            return new CruiseBean[size];
        }
    };

    /**
     * openFlag is not included in this string.
     */
    @Override
    public String toString() {
        return "CruiseBean{" +
                "cruiseId=" + cruiseId +
                ", name='" + name + '\'' +
                ", cruiseType=" + cruiseType +
                ", speed=" + speed +
                ", autohome=" + autohome +
                ", delayTime=" + delayTime +
                ", cruisePointList=" + cruisePointList +
                ", cruiseActionList=" + cruiseActionList +
                '}';
    }
}
