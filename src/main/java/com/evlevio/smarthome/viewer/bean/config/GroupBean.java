/*
 * Holds the detail of one group: four counts, five identity strings and four member lists of
 * users, devices, child groups and role templates. clone builds a deep copy by cloning each
 * element of the four lists into fresh ArrayLists, relying on each element type's own clone;
 * GroupUserBean in turn clones its embedded role. Parceling writes the ints, then the strings,
 * then the four lists with writeList. The Parcel constructor reads them back in the same sequence
 * into newly created ArrayLists.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 组详情对象
 */
public class GroupBean implements Parcelable, Cloneable {
    /**
     * The counts are stored apart from the lists, and nothing here keeps, for example, userNum
     * equal to userList.size().
     */
    private int userNum;           //组用户个数
    private int sonGrpNum;         //子组个数
    private int deviceNum;         //组设备个数
    private int roleNum;           //组权限模板个数
    private String groupName;      //组名

    private String groupId;        //组ID
    private String groupToken;     //组Token
    private String ownerId;        //组创建者
    private String groupDesc;      //组描述

    /**
     * These stay null until set, or until the Parcel constructor runs, which makes all four
     * non-null, possibly empty.
     */
    private List<GroupUserBean> userList;
    private List<GroupDeviceBean> deviceList;
    private List<ChildGroupBean> childGroupList;
    private List<GroupRoleBean> roleList;

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getSonGrpNum() {
        return sonGrpNum;
    }

    public void setSonGrpNum(int sonGrpNum) {
        this.sonGrpNum = sonGrpNum;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getRoleNum() {
        return roleNum;
    }

    public void setRoleNum(int roleNum) {
        this.roleNum = roleNum;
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

    public List<GroupUserBean> getUserList() {
        return userList;
    }

    public void setUserList(List<GroupUserBean> userList) {
        this.userList = userList;
    }

    public List<GroupDeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<GroupDeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    public List<ChildGroupBean> getChildGroupList() {
        return childGroupList;
    }

    public void setChildGroupList(List<ChildGroupBean> childGroupList) {
        this.childGroupList = childGroupList;
    }

    public List<GroupRoleBean> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<GroupRoleBean> roleList) {
        this.roleList = roleList;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies the primitives and Strings but shares the four list references. The
        // loops below replace each list with a new ArrayList of cloned elements, so the copy and
        // the original do not share list objects.
        GroupBean groupBean = (GroupBean) super.clone();
        //userList深拷贝
        List<GroupUserBean> clonedUserList = new ArrayList<>();
        // An empty source list yields an empty copy. Each element is cast back from the Object
        // returned by its own clone.
        for (GroupUserBean bean : userList) {
            clonedUserList.add((GroupUserBean) bean.clone());
        }

        //deviceList深拷贝
        List<GroupDeviceBean> clonedDeviceList = new ArrayList<>();
        for (GroupDeviceBean bean : deviceList) {
            clonedDeviceList.add((GroupDeviceBean) bean.clone());
        }

        //childGroupList深拷贝
        List<ChildGroupBean> clonedChildGroupList = new ArrayList<>();
        for (ChildGroupBean bean : childGroupList) {
            clonedChildGroupList.add((ChildGroupBean) bean.clone());
        }

        //roleList深拷贝
        List<GroupRoleBean> clonedRoleList = new ArrayList<>();
        for (GroupRoleBean bean : roleList) {
            clonedRoleList.add((GroupRoleBean) bean.clone());
        }

        // The lists are attached only after all four are built. If any element's clone throws,
        // groupBean is never returned and no partly copied object escapes.
        groupBean.setUserList(clonedUserList);
        groupBean.setDeviceList(clonedDeviceList);
        groupBean.setChildGroupList(clonedChildGroupList);
        groupBean.setRoleList(clonedRoleList);

        return groupBean;
    }

    /**
     * Prints the counts and identity strings but none of the four lists.
     */
    @Override
    public String toString() {
        return "GroupBean{" +
                "userNum=" + userNum +
                ", sonGrpNum=" + sonGrpNum +
                ", deviceNum=" + deviceNum +
                ", roleNum=" + roleNum +
                ", groupName='" + groupName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupToken='" + groupToken + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", groupDesc='" + groupDesc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userNum);
        dest.writeInt(this.sonGrpNum);
        dest.writeInt(this.deviceNum);
        dest.writeInt(this.roleNum);
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        dest.writeString(this.groupToken);
        dest.writeString(this.ownerId);
        dest.writeString(this.groupDesc);
        // writeList tags each element with its type, so the reader needs a ClassLoader that can
        // resolve the element classes. The list order here (user, device, child group, role) is
        // what the constructor must follow.
        dest.writeList(this.userList);
        dest.writeList(this.deviceList);
        dest.writeList(this.childGroupList);
        dest.writeList(this.roleList);
    }

    public GroupBean() {
    }

    /**
     * Field order mirrors writeToParcel: four ints, five strings, then four lists.
     */
    protected GroupBean(Parcel in) {
        this.userNum = in.readInt();
        this.sonGrpNum = in.readInt();
        this.deviceNum = in.readInt();
        this.roleNum = in.readInt();
        this.groupName = in.readString();
        this.groupId = in.readString();
        this.groupToken = in.readString();
        this.ownerId = in.readString();
        this.groupDesc = in.readString();
        // Each list is created empty before readList fills it, so after unparceling all four lists
        // are non-null even when an empty list was written.
        this.userList = new ArrayList<GroupUserBean>();
        // The element class's loader is passed so the type tags written by writeList can be
        // resolved to the bean classes.
        in.readList(this.userList, GroupUserBean.class.getClassLoader());
        this.deviceList = new ArrayList<GroupDeviceBean>();
        in.readList(this.deviceList, GroupDeviceBean.class.getClassLoader());
        this.childGroupList = new ArrayList<ChildGroupBean>();
        in.readList(this.childGroupList, ChildGroupBean.class.getClassLoader());
        this.roleList = new ArrayList<GroupRoleBean>();
        in.readList(this.roleList, GroupRoleBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GroupBean> CREATOR = new Parcelable.Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel source) {
            return new GroupBean(source);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };
}
