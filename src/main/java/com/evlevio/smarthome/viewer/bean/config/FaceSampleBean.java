/*
 * Holds one face sample record as four strings (sample id, sample file id, owning person id,
 * creation time) and moves it between Android components through a Parcel. writeToParcel fixes the
 * field order; the Parcel constructor (used by CREATOR) and readFromParcel read the fields back in
 * that same order, so all three must change together. clone is a shallow field copy, and the copy
 * shares the same String references as the original.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人脸特征
 */
public class FaceSampleBean implements Cloneable, Parcelable {
    private String faceID;         //人脸样本ID
    private String faceFileID;     //人脸样本文件ID
    private String faceLabelID;    //所属人员ID
    private String createTime;     //记录创建时间

    public String getFaceID() {
        return faceID;
    }

    public void setFaceID(String faceID) {
        this.faceID = faceID;
    }

    public String getFaceFileID() {
        return faceFileID;
    }

    public void setFaceFileID(String faceFileID) {
        this.faceFileID = faceFileID;
    }

    public String getFaceLabelID() {
        return faceLabelID;
    }

    public void setFaceLabelID(String faceLabelID) {
        this.faceLabelID = faceLabelID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "FaceSampleBean{" +
                "faceID='" + faceID + '\'' +
                ", faceFileID='" + faceFileID + '\'' +
                ", faceLabelID='" + faceLabelID + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.faceID);
        dest.writeString(this.faceFileID);
        dest.writeString(this.faceLabelID);
        dest.writeString(this.createTime);
    }

    /**
     * Refills an existing instance rather than building a new one, reading in writeToParcel order.
     * The parcel's read position must sit at the start of this record, or every field shifts into
     * the wrong slot.
     */
    public void readFromParcel(Parcel source) {
        this.faceID = source.readString();
        this.faceFileID = source.readString();
        this.faceLabelID = source.readString();
        this.createTime = source.readString();
    }

    public FaceSampleBean() {
    }

    /**
     * Used by CREATOR; each readString matches one writeString in writeToParcel, position by
     * position.
     */
    protected FaceSampleBean(Parcel in) {
        this.faceID = in.readString();
        this.faceFileID = in.readString();
        this.faceLabelID = in.readString();
        this.createTime = in.readString();
    }

    /**
     * Android looks up this exact static field name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<FaceSampleBean> CREATOR = new Parcelable.Creator<FaceSampleBean>() {
        @Override
        public FaceSampleBean createFromParcel(Parcel source) {
            return new FaceSampleBean(source);
        }

        @Override
        public FaceSampleBean[] newArray(int size) {
            return new FaceSampleBean[size];
        }
    };
}
