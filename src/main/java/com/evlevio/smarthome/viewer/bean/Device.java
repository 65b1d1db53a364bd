/*
 * Mutable device record whose identity is deviceId alone. equals and hashCode ignore every other
 * field. In a HashSet, or as map keys, two Device objects with the same id but different names or
 * status therefore collapse into one entry. Changing deviceId while the object sits in a hashed
 * collection leaves it filed under the old hash.
 */
package com.evlevio.smarthome.viewer.bean;

import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;

import java.util.Objects;

/**
 * One device of the user's groups as DeviceListEntity lists it; two entries with the same deviceId are equal.
 */
public class Device {
    private String deviceId;
    private String groupId;
    private String ownerId;
    /**
     * Whether the user owns the device; note the getter is getOwner, not isOwner.
     */
    private boolean owner;
    private String deviceName;
    private int deviceType;
    private DeviceStatusEnum deviceStatus;
    private String joinTime;
    private String lastOfflineTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean getOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public DeviceStatusEnum getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatusEnum deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setLastOfflineTime(String lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses of Device and rejects null, so equals(null) is false.
        if (!(o instanceof Device)) return false;
        // Objects.equals treats two null ids as equal, so two Devices with no id set are equal.
        return Objects.equals(deviceId, ((Device) o).deviceId);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, which stays consistent with equals treating null
        // ids alike.
        return Objects.hashCode(deviceId);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset name prints as 'null'.
        return "Device{" +
                "deviceId='" + deviceId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", owner=" + owner +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                ", deviceStatus=" + deviceStatus +
                ", joinTime='" + joinTime + '\'' +
                ", lastOfflineTime='" + lastOfflineTime + '\'' +
                '}';
    }
}
