/*
 * Holds one face sample id and carries it across an Android Parcel as a single string, either as a
 * new object through CREATOR or by refilling an existing one through readFromParcel.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

public class DeployFaceSampleBean implements Parcelable {
    /**
     * 人脸样本Id
     */
    private String faceId;
    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the single faceId string. readFromParcel and the Parcel constructor read it back the
     * same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.faceId);
    }

    public void readFromParcel(Parcel source) {
        this.faceId = source.readString();
    }

    public DeployFaceSampleBean() {
    }

    protected DeployFaceSampleBean(Parcel in) {
        this.faceId = in.readString();
    }

    public static final Parcelable.Creator<DeployFaceSampleBean> CREATOR = new Parcelable.Creator<DeployFaceSampleBean>() {
        @Override
        public DeployFaceSampleBean createFromParcel(Parcel source) {
            return new DeployFaceSampleBean(source);
        }

        @Override
        public DeployFaceSampleBean[] newArray(int size) {
            return new DeployFaceSampleBean[size];
        }
    };
}
