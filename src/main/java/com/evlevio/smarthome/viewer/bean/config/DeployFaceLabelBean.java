/*
 * Holds one face label: its group id, label id and name, a list of face samples, a description and
 * a capacity. The three string ids start as "" and their setters ignore null, so setting them
 * never makes them null. Parcel reads assign fields directly, without those guards. clone is
 * shallow, so the sample list is shared with the copy.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeployFaceLabelBean implements Cloneable, Parcelable {
    /**
     * 模组内AIGroup Id
     */
    private String AIGroupId = "";
    /**
     * 人员标签ID
     */
    private String faceLabelID = "";
    /**
     * 人员标签名
     */
    private String faceLabelName = "";
    /**
     * 人员样本列表
     */
    private List<DeployFaceSampleBean> deploySampleList;
    /**
     * 人员标签描述
     */
    private String deployDesc;
    /**
     * 库容量
     */
    private int capacity;

    public String getAIGroupId() {
        return AIGroupId;
    }

    /**
     * A null argument is ignored and the old value is kept, so AIGroupId set through this method
     * is never null. The same rule holds for setFaceLabelID and setFaceLabelName.
     */
    public void setAIGroupId(String aiGroupId) {
        if (null == aiGroupId) {
            return;
        }
        this.AIGroupId = aiGroupId;
    }

    public String getFaceLabelID() {
        return faceLabelID;
    }

    public void setFaceLabelID(String faceLabelID) {
        if (null == faceLabelID) {
            return;
        }
        this.faceLabelID = faceLabelID;
    }

    public String getFaceLabelName() {
        return faceLabelName;
    }

    public void setFaceLabelName(String faceLabelName) {
        if (null == faceLabelName) {
            return;
        }
        this.faceLabelName = faceLabelName;
    }

    public List<DeployFaceSampleBean> getDeploySampleList() {
        return deploySampleList;
    }

    public void setDeploySampleList(List<DeployFaceSampleBean> deploySampleList) {
        this.deploySampleList = deploySampleList;
    }

    public String getDeployDesc() {
        return deployDesc;
    }

    public void setDeployDesc(String deployDesc) {
        this.deployDesc = deployDesc;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * The copy is shallow: deploySampleList is the same list object in both beans.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "DeployFaceLabelBean{" +
                "AIGroupId='" + AIGroupId + '\'' +
                ", faceLabelID='" + faceLabelID + '\'' +
                ", faceLabelName='" + faceLabelName + '\'' +
                ", deploySampleList=" + deploySampleList +
                ", deployDesc='" + deployDesc + '\'' +
                ", capacity=" + capacity +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match both readFromParcel and the Parcel constructor: three strings,
     * the typed sample list, the description, then capacity.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.AIGroupId);
        dest.writeString(this.faceLabelID);
        dest.writeString(this.faceLabelName);
        dest.writeTypedList(this.deploySampleList);
        dest.writeString(this.deployDesc);
        dest.writeInt(this.capacity);
    }

    /**
     * Refills an existing bean in the same order writeToParcel used. It assigns readString results
     * directly, so the null guards in the setters do not apply here.
     */
    public void readFromParcel(Parcel source) {
        this.AIGroupId = source.readString();
        this.faceLabelID = source.readString();
        this.faceLabelName = source.readString();
        this.deploySampleList = source.createTypedArrayList(DeployFaceSampleBean.CREATOR);
        this.deployDesc = source.readString();
        this.capacity = source.readInt();
    }

    public DeployFaceLabelBean() {
    }

    /**
     * Reads fields in the same order as readFromParcel. The sample list is rebuilt through
     * DeployFaceSampleBean.CREATOR.
     */
    protected DeployFaceLabelBean(Parcel in) {
        this.AIGroupId = in.readString();
        this.faceLabelID = in.readString();
        this.faceLabelName = in.readString();
        this.deploySampleList = in.createTypedArrayList(DeployFaceSampleBean.CREATOR);
        this.deployDesc = in.readString();
        this.capacity = in.readInt();
    }

    public static final Creator<DeployFaceLabelBean> CREATOR = new Creator<DeployFaceLabelBean>() {
        @Override
        public DeployFaceLabelBean createFromParcel(Parcel source) {
            return new DeployFaceLabelBean(source);
        }

        @Override
        public DeployFaceLabelBean[] newArray(int size) {
            return new DeployFaceLabelBean[size];
        }
    };
}
