/*
 * Holds one face label tied to a camera: owning AI group and device ids, label id, name and
 * description, face count, first recording file id, creation time and child label ids. Six string
 * fields start as "" and their setters ignore null, so those fields stay non-null when set through
 * setters. createTime and subLabelIDList have no such guard, and getSubLabelIDList creates an
 * empty list on first use. Three places move data through an Android Parcel in one shared field
 * order: writeToParcel, the Parcel constructor, and readFromParcel, which refills an existing
 * instance.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/*=== 可见光人脸标签 ===*/
public class FaceLabelBean implements Cloneable,Parcelable{

    /**
     * Empty-string defaults mean the getters of these six strings return non-null on a new
     * instance.
     */
    private String AIGroupId	= "";			/* AI引擎(或AI算法)设备ID */
    private String deviceId	   = "";			/* 摄像机设备ID号 */
    private String faceLabelID   = "";			/* 人脸标签ID */
    private String faceLabelName = "";		/* 人脸标签名称，相当于对人脸的标注 */
    private String faceLabelDesc = "";		/* 人脸标签描述 */
    private int faceLabelCapacity= 0;	            /* 人脸标签容量，即该标签下的人脸个数,子标签不统计 */
    private String faceLabelFileId = "";	        /* 该标签下的录像ID，一个标签可能对应一个录像文件，即该标签第一次上传的录像文件 */
    /**
     * Unlike the strings above, this has no default and stays null until set.
     */
    private String createTime;
    private List<String> subLabelIDList;

    public FaceLabelBean() {
    }

    /**
     * 序列化相关
     * @param in
     */
    protected FaceLabelBean(Parcel in) {
        // Reads straight into the fields, bypassing the null-ignoring setters, so the order must
        // match writeToParcel exactly.
        AIGroupId = in.readString();
        deviceId = in.readString();
        faceLabelID = in.readString();
        faceLabelName = in.readString();
        faceLabelDesc = in.readString();
        faceLabelCapacity = in.readInt();
        faceLabelFileId = in.readString();
        createTime = in.readString();
        // Comes back null if a null list was written, and the next getSubLabelIDList call replaces
        // it with an empty list.
        subLabelIDList = in.createStringArrayList();
    }

    public String getAIGroupId() {
        return AIGroupId;
    }

    public void setAIGroupId(String AIGroupId) {
        // A null argument is ignored and the old value kept, so this field cannot be cleared to
        // null through the setter; passing "" resets it to the default. The same guard appears in
        // the other five string setters.
        if (null == AIGroupId)return;
        this.AIGroupId = AIGroupId;
    }

    /**
     * 摄像机设备ID号
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        if (null == deviceId)return;
        this.deviceId = deviceId;
    }

    /**
     * 人脸标签ID
     */
    public String getFaceLabelID() {
        return faceLabelID;
    }

    public void setFaceLabelID(String faceLabelID) {
        if (null == faceLabelID)return;

        this.faceLabelID = faceLabelID;
    }

    /**
     * 人脸标签名称，相当于对人脸的标注
     */
    public String getFaceLabelName() {
        return faceLabelName;
    }

    public void setFaceLabelName(String faceLabelName) {
        if (null == faceLabelName)return;

        this.faceLabelName = faceLabelName;
    }

    public String getFaceLabelDesc() {
        return faceLabelDesc;
    }

    public void setFaceLabelDesc(String faceLabelDesc) {
        if (null == faceLabelDesc)return;

        this.faceLabelDesc = faceLabelDesc;
    }

    /**
     * 人脸标签容量，即该标签下的人脸个数,子标签不统计
     */
    public int getFaceLabelCapacity() {
        return faceLabelCapacity;
    }

    public void setFaceLabelCapacity(int faceLabelCapacity) {
        this.faceLabelCapacity = faceLabelCapacity;
    }

    /**
     * 该标签下的录像ID，一个标签可能对应一个录像文件，即该标签第一次上传的录像文件
     */
    public String getFaceLabelFileId() {
        return faceLabelFileId;
    }

    public void setFaceLabelFileId(String faceLabelFileID) {
        if (null == faceLabelFileID)return;
        this.faceLabelFileId = faceLabelFileID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        // No null guard here, so this setter can store null.
        this.createTime = createTime;
    }

    public List<String> getSubLabelIDList() {
        // Lazily creates the list on first call. The stored list itself is returned, so adding to
        // it changes the bean. After this call writeToParcel writes an empty list rather than
        // null.
        if (null == subLabelIDList) {
            subLabelIDList = new ArrayList<>();
        }
        return subLabelIDList;
    }

    public void setSubLabelIDList(List<String> subLabelIDList) {
        // May store null or a shared list; with null, the next getter call installs an empty list.
        this.subLabelIDList = subLabelIDList;
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy: the strings are immutable, but subLabelIDList is the same list in both
        // objects.
        return super.clone();
    }

    @Override
    public String toString() {
        // Leaves out subLabelIDList, and prints the file id under the label faceLabelFileID.
        return "FaceLabelBean{" +
                "AIGroupId='" + AIGroupId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", faceLabelID='" + faceLabelID + '\'' +
                ", faceLabelName='" + faceLabelName + '\'' +
                ", faceLabelDesc='" + faceLabelDesc + '\'' +
                ", faceLabelCapacity=" + faceLabelCapacity +
                ", faceLabelFileID='" + faceLabelFileId + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract for both the Parcel constructor and readFromParcel: nine
        // values, with the int sixth and the string list last.
        dest.writeString(AIGroupId);
        dest.writeString(deviceId);
        dest.writeString(faceLabelID);
        dest.writeString(faceLabelName);
        dest.writeString(faceLabelDesc);
        dest.writeInt(faceLabelCapacity);
        dest.writeString(faceLabelFileId);
        dest.writeString(createTime);
        // Writes null if the list was never set and getSubLabelIDList was never called.
        dest.writeStringList(subLabelIDList);
    }

    /**
     * 反序列化
     */
    public void readFromParcel(Parcel in) {
        // Overwrites every field of this existing instance in the writeToParcel order, including
        // with nulls from the Parcel. This step skips the setter guards.
        AIGroupId = in.readString();
        deviceId = in.readString();
        faceLabelID = in.readString();
        faceLabelName = in.readString();
        faceLabelDesc = in.readString();
        faceLabelCapacity = in.readInt();
        faceLabelFileId = in.readString();
        createTime = in.readString();
        subLabelIDList = in.createStringArrayList();
    }

    /**
     *  从Parcel创建实例
     */
    public static final Parcelable.Creator<FaceLabelBean> CREATOR = new Parcelable.Creator<FaceLabelBean>() {
        @Override
        public FaceLabelBean createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the same sequence as
            // readFromParcel.
            return new FaceLabelBean(source);
        }

        @Override
        public FaceLabelBean[] newArray(int size) {
            return new FaceLabelBean[size];
        }
    };
}
