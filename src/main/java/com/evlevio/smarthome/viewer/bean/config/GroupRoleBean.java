/*
 * Represents one permission template of a group: a role id, an integer group-operation right and a
 * device-operation right kept as a string. GroupBean holds a list of these and GroupUserBean
 * embeds one per user. Both clone it through the shallow clone here, which is a full copy because
 * its fields are an int and Strings.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 组权限模板
 */
public class GroupRoleBean implements Parcelable, Cloneable{
    private String roleId;              //权限模板ID
    private int groupRight;            //组操作权限
    private String deviceRight;         //设备操作权限

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getGroupRight() {
        return groupRight;
    }

    public void setGroupRight(int groupRight) {
        this.groupRight = groupRight;
    }

    public String getDeviceRight() {
        return deviceRight;
    }

    public void setDeviceRight(String deviceRight) {
        this.deviceRight = deviceRight;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // No deep copy is needed: the fields are an int and two Strings.
        return super.clone();
    }

    @Override
    public String toString() {
        return "GroupRoleBean{" +
                "roleId='" + roleId + '\'' +
                ", groupRight=" + groupRight +
                ", deviceRight='" + deviceRight + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is roleId, groupRight, deviceRight. The Parcel constructor reads the same
        // order, and GroupUserBean nests this record inside its own parcel through
        // writeParcelable.
        dest.writeString(this.roleId);
        dest.writeInt(this.groupRight);
        dest.writeString(this.deviceRight);
    }

    public GroupRoleBean() {
    }

    protected GroupRoleBean(Parcel in) {
        this.roleId = in.readString();
        this.groupRight = in.readInt();
        this.deviceRight = in.readString();
    }

    public static final Parcelable.Creator<GroupRoleBean> CREATOR = new Parcelable.Creator<GroupRoleBean>() {
        @Override
        public GroupRoleBean createFromParcel(Parcel source) {
            return new GroupRoleBean(source);
        }

        @Override
        public GroupRoleBean[] newArray(int size) {
            return new GroupRoleBean[size];
        }
    };
}
