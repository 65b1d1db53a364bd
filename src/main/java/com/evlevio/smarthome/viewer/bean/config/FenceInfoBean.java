/*
 * Describes one fence region: an integer id, a crossing-direction code and the ordered list of
 * FencePointBean vertices. It is parceled as regionId, direction, then the point list. FenceBean
 * reads it back through CREATOR inside its own typed list.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 栅栏数据
 */
public class FenceInfoBean implements Parcelable, Cloneable {
    /**
     * 栅栏id
     */
    private int regionId;

    /**
     * 栅栏越线方向
     */
    private int direction;

    /**
     * 栅栏点坐标列表
     */
    private List<FencePointBean> pointList;

    public FenceInfoBean(){
        super();
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Sets only the points; regionId and direction stay 0 until their setters run. The list
     * reference is stored as passed, not copied.
     */
    public FenceInfoBean(List<FencePointBean> pointList) {
        this.pointList = pointList;
    }

    /**
     * Reads in the same order writeToParcel writes. createTypedArrayList builds each point through
     * FencePointBean.CREATOR and returns null when a null list was written.
     */
    protected FenceInfoBean(Parcel in) {
        regionId = in.readInt();
        direction = in.readInt();
        pointList = in.createTypedArrayList(FencePointBean.CREATOR);
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public List<FencePointBean> getPointList() {
        return pointList;
    }

    public void setPointList(List<FencePointBean> pointList) {
        this.pointList = pointList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(regionId);
        dest.writeInt(direction);
        dest.writeTypedList(pointList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FenceInfoBean> CREATOR = new Creator<FenceInfoBean>() {
        @Override
        public FenceInfoBean createFromParcel(Parcel in) {
            return new FenceInfoBean(in);
        }

        @Override
        public FenceInfoBean[] newArray(int size) {
            return new FenceInfoBean[size];
        }
    };
}
