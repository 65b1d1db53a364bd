/*
 * Describes a child group and the devices in it, with its own ids, token, owner and description.
 * clone deep-copies the device list by cloning each GroupDeviceBean. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and the Android CREATOR uses that
 * constructor to rebuild the object.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChildGroupBean implements Parcelable, Cloneable {

    /**
     * 设备数量
     */
    private int deviceNum;
    /**
     * 分组名称
     */
    private String groupName;
    /**
     * 分组ID
     */
    private String groupId;
    /**
     * 父级分组ID
     */
    private String parentGroupId;
    /**
     * 分组TOKEN
     */
    private String groupToken;
    /**
     * 设备所有者
     */
    private String ownerId;

    /**
     * 分组描述
     */
    private String groupDesc;
    /**
     * 设备列表
     */
    private List<GroupDeviceBean> deviceList;

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(String parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public String getGroupToken() {
        return groupToken;
    }

    public void setGroupToken(String groupToken) {
        this.groupToken = groupToken;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public List<GroupDeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<GroupDeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Builds a new list and clones each device into it, so changing a device in the copy leaves
     * the original untouched. this.deviceList must be non-null, or the for-each loop throws
     * NullPointerException.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ChildGroupBean cgb = (ChildGroupBean)super.clone();
        List<GroupDeviceBean> deviceList =new ArrayList<>();
        for(GroupDeviceBean playPointBean:this.deviceList){
            GroupDeviceBean pointBean = (GroupDeviceBean)playPointBean.clone();
            deviceList.add(pointBean);
        }
        cgb.setDeviceList(deviceList);
        return cgb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly: int, six strings, then the typed
     * list. Adding a field means adding it at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.deviceNum);
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        dest.writeString(this.parentGroupId);
        dest.writeString(this.groupToken);
        dest.writeString(this.ownerId);
        dest.writeString(this.groupDesc);
        // writeTypedList stores each element through its own writeToParcel, so GroupDeviceBean
        // must be Parcelable with a matching CREATOR.
        dest.writeTypedList(this.deviceList);
    }

    public ChildGroupBean() {
    }

    /**
     * Reads back in the same order writeToParcel wrote.
     */
    protected ChildGroupBean(Parcel in) {
        this.deviceNum = in.readInt();
        this.groupName = in.readString();
        this.groupId = in.readString();
        this.parentGroupId = in.readString();
        this.groupToken = in.readString();
        this.ownerId = in.readString();
        this.groupDesc = in.readString();
        // createTypedArrayList rebuilds each element through GroupDeviceBean.CREATOR and returns a
        // new list.
        this.deviceList = in.createTypedArrayList(GroupDeviceBean.CREATOR);
    }

    public static final Parcelable.Creator<ChildGroupBean> CREATOR = new Parcelable.Creator<ChildGroupBean>() {
        @Override
        public ChildGroupBean createFromParcel(Parcel source) {
            return new ChildGroupBean(source);
        }

        @Override
        public ChildGroupBean[] newArray(int size) {
            return new ChildGroupBean[size];
        }
    };

}
