/*
 * Holds one fence vertex as a pair of doubles and parcels them as X then Y. FenceInfoBean keeps
 * these in order as a fence outline and rebuilds them through CREATOR.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 栅栏点BEAN
 */
public class FencePointBean implements Parcelable, Cloneable {

    public static final Creator<FencePointBean> CREATOR = new Creator<FencePointBean>() {
        @Override
        public FencePointBean createFromParcel(Parcel in) {
            return new FencePointBean(in);
        }

        @Override
        public FencePointBean[] newArray(int size) {
            return new FencePointBean[size];
        }
    };

    /**
     * Reads X before Y, matching writeToParcel; reversing either side would swap the two
     * coordinates of every point.
     */
    protected FencePointBean(Parcel in) {
        pointX = in.readDouble();
        pointY = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(pointX);
        dest.writeDouble(pointY);
    }

    /**
     * 点X坐标
     */
    private double pointX;

    /**
     * 点Y坐标
     */
    private double pointY;

    public double getPointX() {
        return pointX;
    }

    public void setPointX(double pointX) {
        this.pointX = pointX;
    }

    public double getPointY() {
        return pointY;
    }

    public void setPointY(double pointY) {
        this.pointY = pointY;
    }

    /**
     * Argument order is X first; the order of the two assignments inside has no effect.
     */
    public FencePointBean(double pointX, double pointY) {
        this.pointY = pointY;
        this.pointX = pointX;
    }

    public FencePointBean(){
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
