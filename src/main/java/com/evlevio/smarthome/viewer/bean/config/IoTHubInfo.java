/*
 * Describes a hub: whether it is supported and connected, how many devices it takes, and the list
 * of HubIoTBean entries behind it. getIoTList filters that list in place, dropping entries whose
 * type is UNKNOWN, while getHubIotBean and toString read the stored list as it is. It travels as a
 * Parcelable through the generic list methods, and clone copies each entry with HubIoTBean's own
 * clone.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IoTHubInfo implements Parcelable,Cloneable {

    private boolean supportHub;
    private boolean hubConnect;
    private int maxCount;
    private List<HubIoTBean> IoTList;

    public boolean isSupportHub() {
        return supportHub;
    }

    /**
     * Sets supportHub, the field read by isSupportHub, despite the different name.
     */
    public void setHubAbility(boolean supportHub) {
        this.supportHub = supportHub;
    }

    public boolean isHubConnect() {
        return hubConnect;
    }

    public void setHubConnect(boolean hubConnect) {
        this.hubConnect = hubConnect;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Removes UNKNOWN entries from the stored list itself through the iterator, so the removal is
     * permanent and also affects anyone else holding the same list; the list given to setIoTList
     * must therefore support removal. A null list is returned as null.
     */
    public List<HubIoTBean> getIoTList() {
        if (this.IoTList != null && this.IoTList.size() > 0) {
            Iterator<HubIoTBean> iterator = this.IoTList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getIoTType().intValue() == AIIoTTypeEnum.UNKNOWN.intValue()) {
                    iterator.remove();
                }
            }
        }
        return this.IoTList;
    }

    /**
     * Returns the first entry whose type is the same enum constant; unlike getIoTList it neither
     * skips nor removes UNKNOWN entries, and a null or empty list gives null.
     */
    public HubIoTBean getHubIotBean(AIIoTTypeEnum typeEnum) {
        if (this.IoTList != null && this.IoTList.size() > 0) {
            for (HubIoTBean iot : this.IoTList) {
                if (iot.getIoTType() == typeEnum) {
                    return iot;
                }
            }
        }
        return null;
    }

    public void setIoTList(List<HubIoTBean> IoTList) {
        this.IoTList = IoTList;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        IoTHubInfo innerIoTInfo = (IoTHubInfo) super.clone();

        List<HubIoTBean> iotList = new ArrayList<>();
        if (this.IoTList != null) {
            for (HubIoTBean bean : this.IoTList) {
                iotList.add((HubIoTBean) bean.clone());
            }
        }
        innerIoTInfo.setIoTList(iotList);
        return innerIoTInfo;
    }

    @Override
    public String toString() {
        String str = "supportHub:" + supportHub + ",hubConnect:" + hubConnect + ",maxCount:" + maxCount + ",HubIoTBean:\n";
        if (IoTList != null && IoTList.size() > 0) {
            for (HubIoTBean iot : IoTList) {
                str += "[type:" + iot.getIoTType() + ",id:" + iot.getIoTId() + ",openFlag:" + iot.getOpenFlag() + ",name:"+iot.getIoTName()+",enable:"+iot.getEnableFlag()+",powerLevel:"+iot.getPowerLevel()+",prop:" + iot.getProp() + "]\n";
            }
        }
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.supportHub ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hubConnect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxCount);
        // writeList stores each element together with its class, so readList needs HubIoTBean's
        // class loader to rebuild them.
        dest.writeList(this.IoTList);
    }

    public IoTHubInfo() {
    }

    protected IoTHubInfo(Parcel in) {
        this.supportHub = in.readByte() != 0;
        this.hubConnect = in.readByte() != 0;
        this.maxCount = in.readInt();
        // The list is always created before reading, so an IoTHubInfo built from a Parcel never
        // has a null list.
        this.IoTList = new ArrayList<>();
        in.readList(this.IoTList, HubIoTBean.class.getClassLoader());

    }

    public static final Parcelable.Creator<IoTHubInfo> CREATOR = new Parcelable.Creator<IoTHubInfo>() {
        @Override
        public IoTHubInfo createFromParcel(Parcel source) {
            return new IoTHubInfo(source);
        }

        @Override
        public IoTHubInfo[] newArray(int size) {
            return new IoTHubInfo[size];
        }
    };
}
