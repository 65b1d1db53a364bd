/*
 * Describes one device inside a group: its id, an integer online state, join time, license text
 * and last offline time. Identity is the device id alone: equals and hashCode compare only
 * deviceId. Two records of the same device with different states therefore count as equal in lists
 * and hash sets. Parceling and cloning carry all five fields.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 组设备对象
 */
public class GroupDeviceBean implements Parcelable, Cloneable{
    private String deviceId;        //加入组设备ID
    private int cacheDevState;      //设备在线状态
    private String joinTime;        //设备加入时间
    private String license;         //授权信息

    private String lastOfflineTime;     //最后一次离线时间

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getCacheDevState() {
        return cacheDevState;
    }

    public void setCacheDevState(int cacheDevState) {
        this.cacheDevState = cacheDevState;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public void setLastOfflineTime(String lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    @Override
    public boolean equals(Object o) {
        // Same reference is equal at once. null, or any other runtime class including a subclass,
        // is not equal. Otherwise only deviceId is compared, so cacheDevState, joinTime, license
        // and lastOfflineTime are ignored.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        GroupDeviceBean that = (GroupDeviceBean) o;
        return this.deviceId.equals(that.deviceId);
    }

    @Override
    public int hashCode() {
        // Hashes deviceId only, keeping it consistent with equals; a null id hashes to 0.
        return deviceId == null ? 0 : deviceId.hashCode();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // A shallow copy is complete here, since the fields are Strings and one int.
        return super.clone();
    }

    @Override
    public String toString() {
        return "GroupDeviceBean{" +
                "deviceId='" + deviceId + '\'' +
                ", cacheDevState=" + cacheDevState +
                ", joinTime='" + joinTime + '\'' +
                ", license='" + license + '\'' +
                ", lastOfflineTime='" + lastOfflineTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is deviceId, cacheDevState, joinTime, license, lastOfflineTime; the Parcel
        // constructor reads the same sequence.
        dest.writeString(this.deviceId);
        dest.writeInt(this.cacheDevState);
        dest.writeString(this.joinTime);
        dest.writeString(this.license);
        dest.writeString(this.lastOfflineTime);
    }

    public GroupDeviceBean() {
    }

    protected GroupDeviceBean(Parcel in) {
        this.deviceId = in.readString();
        this.cacheDevState = in.readInt();
        this.joinTime = in.readString();
        this.license = in.readString();
        this.lastOfflineTime = in.readString();
    }

    public static final Parcelable.Creator<GroupDeviceBean> CREATOR = new Parcelable.Creator<GroupDeviceBean>() {
        @Override
        public GroupDeviceBean createFromParcel(Parcel source) {
            return new GroupDeviceBean(source);
        }

        @Override
        public GroupDeviceBean[] newArray(int size) {
            return new GroupDeviceBean[size];
        }
    };
}
