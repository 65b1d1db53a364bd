/*
 * Gathers a device's capabilities: a PTZ bit mask, a set of boolean support flags and the list of
 * InnerIoTBean entries for attached IoT devices. Lookups by type walk that list and return the
 * first entry whose type matches, and the alarm-lamp flag is partly derived from the same list.
 * The object moves between Android components as a Parcelable. clone rebuilds the list entry by
 * entry, so adding or removing entries, or changing their top-level fields, in the copy leaves the
 * original alone.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.PTZAbilityEnum;

import java.util.ArrayList;
import java.util.List;

public class InnerIoTInfo implements Parcelable,Cloneable {

    /**
     * Bit mask combining the P, T and Z values of PTZAbilityEnum; getPtzAbility maps the whole int
     * through PTZAbilityEnum.valueOfInt, while isSupportPtz tests the individual masks.
     */
    private int ptzAbility;
    private boolean supportAttachPtz;
    private boolean supportSetPtzSpeed;
    private boolean supportMotion;
    private boolean supportDoorBell;
    private boolean supportPIR;
    private boolean supportVoiceAlarm;
    private boolean supportSnapJpg;
    private boolean supportBuzzer;
    private boolean supportStatusLamp;
    private boolean supportWhiteLamp;
    private boolean supportAlarmLamp;
    private boolean supportCloud;
    private boolean supportRecord;
    private boolean supportCloudRecord;
    private boolean supportCloudSnap;
    private boolean supportCtrlCamera;
    private boolean supportEvent;
    /**
     * May be null until it is set; getIoTList replaces null with an empty list, but the lookups
     * and toString read the field directly and check for null themselves.
     */
    private List<InnerIoTBean> IoTList;

    public PTZAbilityEnum getPtzAbility() {
        return PTZAbilityEnum.valueOfInt(ptzAbility);
    }


    /**
     * True when any one of the P, T or Z masks is fully present in ptzAbility; each test requires
     * every bit of that mask, so a value carrying only part of a multi-bit mask does not count.
     * For example, a ptzAbility equal to T's value alone returns true, because (T & T) equals T.
     */
    public boolean isSupportPtz() {


        return    (ptzAbility & PTZAbilityEnum.P.intValue()) == PTZAbilityEnum.P.intValue()
                ||(ptzAbility & PTZAbilityEnum.T.intValue()) == PTZAbilityEnum.T.intValue()
                ||(ptzAbility & PTZAbilityEnum.Z.intValue()) == PTZAbilityEnum.Z.intValue()
                ;
    }

    /**
     * Compares by enum identity against each entry's getIoTType and returns the first match, so
     * when types repeat, later entries are never returned; a null or empty list gives null, and a
     * null argument throws before the list is read.
     */
    public InnerIoTBean getInnerIotBean(AIIoTTypeEnum typeEnum) {
        if (typeEnum ==null)
        {
            throw new NullPointerException("typeEnum is null");
        }
        if (IoTList != null && IoTList.size()>0)
        {
            for (InnerIoTBean iot:IoTList)
            {
                if (typeEnum == iot.getIoTType())
                {
                    return iot;
                }
            }
        }
        return null;
    }

    /**
     * 根据AIIoTTypeEnum 获取获取InnerIoTBean
     * @param typeEnum ，AIIoTTypeEnum.intValue() 的值
     */
    public InnerIoTBean getInnerIotBean(int typeEnum) {
        // The value -1 is rejected with a NullPointerException, like the null check of the enum
        // overload. Each entry is compared through getIoTType().intValue() rather than its raw
        // stored int, and the first match wins.
        if (typeEnum ==-1)
        {
            throw new NullPointerException("typeEnum is null");
        }
        if (IoTList != null && IoTList.size()>0)
        {
            for (InnerIoTBean iot:IoTList)
            {
                if (typeEnum == iot.getIoTType().intValue())
                {
                    return iot;
                }
            }
        }
        return null;
    }
    
    public void setPtzAbility(int ptzAbility) {
        this.ptzAbility = ptzAbility;
    }

    public boolean isSupportAttachPtz() {
        return supportAttachPtz;
    }

    public void setSupportAttachPtz(boolean supportAttachPtz) {
        this.supportAttachPtz = supportAttachPtz;
    }

    public boolean isSupportSetPtzSpeed() {
        return supportSetPtzSpeed;
    }

    public void setSupportSetPtzSpeed(boolean supportSetPtzSpeed) {
        this.supportSetPtzSpeed = supportSetPtzSpeed;
    }

    public boolean isSupportMotion() {
        return supportMotion;
    }

    public void setSupportMotion(boolean supportMotion) {
        this.supportMotion = supportMotion;
    }

    public boolean isSupportDoorBell() {
        return supportDoorBell;
    }

    public void setSupportDoorBell(boolean supportDoorBell) {
        this.supportDoorBell = supportDoorBell;
    }

    public boolean isSupportPIR() {
        return supportPIR;
    }

    public void setSupportPIR(boolean supportPIR) {
        this.supportPIR = supportPIR;
    }

    public boolean isSupportVoiceAlarm() {
        return supportVoiceAlarm;
    }

    public void setSupportVoiceAlarm(boolean supportVoiceAlarm) {
        this.supportVoiceAlarm = supportVoiceAlarm;
    }

    public boolean isSupportSnapJpg() {
        return supportSnapJpg;
    }

    public void setSupportSnapJpg(boolean supportSnapJpg) {
        this.supportSnapJpg = supportSnapJpg;
    }

    public boolean isSupportBuzzer() {
        return supportBuzzer;
    }

    public void setSupportBuzzer(boolean supportBuzzer) {
        this.supportBuzzer = supportBuzzer;
    }

    public boolean isSupportStatusLamp() {
        return supportStatusLamp;
    }

    public void setSupportStatusLamp(boolean supportStatusLamp) {
        this.supportStatusLamp = supportStatusLamp;
    }

    public boolean isSupportWhiteLamp() {
        return supportWhiteLamp;
    }

    public void setSupportWhiteLamp(boolean supportWhiteLamp) {
        this.supportWhiteLamp = supportWhiteLamp;
    }

    public boolean isSupportRecord() {
        return supportRecord;
    }

    public void setSupportRecord(boolean supportRecord) {
        this.supportRecord = supportRecord;
    }

    public boolean isSupportCloudRecord() {
        return supportCloudRecord;
    }

    public void setSupportCloudRecord(boolean supportCloudRecord) {
        this.supportCloudRecord = supportCloudRecord;
    }

    /**
     * 支持云抓拍
     */
    public boolean isSupportCloudSnap() {
        return supportCloudSnap;
    }

    public void setSupportCloudSnap(boolean supportCloudSnap) {
        this.supportCloudSnap = supportCloudSnap;
    }

    /**
     * 是否支持摄像头部分功能接口控制
     */
    public boolean isSupportCtrlCamera() {
        return supportCtrlCamera;
    }

    public void setSupportCtrlCamera(boolean supportCtrlCamera) {
        this.supportCtrlCamera = supportCtrlCamera;
    }

    public boolean isSupportEvent() {
        return supportEvent;
    }

    public void setSupportEvent(boolean supportEvent) {
        this.supportEvent = supportEvent;
    }

    /**
     * Derives the flag from the list and stores the result: a null or empty list forces it to
     * false, and an ALARM_LAMP entry forces it to true. When the list has entries but none is
     * ALARM_LAMP, the value last set, or read from a Parcel, is returned unchanged. Because
     * writeToParcel writes the field directly, a parcel reflects this derivation only if this
     * getter ran first.
     */
    public boolean isSupportAlarmLamp() {
        if(IoTList == null || IoTList.size()==0)
        {
            // Overwrites any value given to setSupportAlarmLamp, so a true set by a caller does
            // not survive a call made while the list is empty.
            this.supportAlarmLamp = false;
            return false;
        }
        for (InnerIoTBean bean: IoTList)
        {
            if (bean.getIoTType() == AIIoTTypeEnum.ALARM_LAMP)
            {
                this.supportAlarmLamp =true;
                return true;
            }
        }
        return this.supportAlarmLamp;
    }

    public void setSupportAlarmLamp(boolean supportAlarmLamp) {
        this.supportAlarmLamp = supportAlarmLamp;
    }

    /**
     * 是否支持全云存储
     */
    public boolean isSupportCloud() {
        return supportCloud;
    }

    public void setSupportCloud(boolean supportCloud) {
        this.supportCloud = supportCloud;
    }

    /**
     * Creates and stores an empty ArrayList on first access when the field is null, so callers can
     * add to the returned list and the other methods then see those entries.
     */
    public List<InnerIoTBean> getIoTList() {
        if (IoTList == null)
        {
            IoTList = new ArrayList<>();
        }
        return IoTList;
    }

    public void setIoTList(List<InnerIoTBean> IoTList) {
        this.IoTList = IoTList;
    }

    /**
     * super.clone copies the flags; the list is then rebuilt by cloning each InnerIoTBean, and a
     * null list in the original becomes an empty list in the copy. Each InnerIoTBean clone is
     * itself shallow, so its algorithmNodeList is still shared with the original entry.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        InnerIoTInfo innerIoTInfo = (InnerIoTInfo) super.clone();

        List<InnerIoTBean> iotList = new ArrayList<>();
        if (this.IoTList != null) {
            for (InnerIoTBean bean:this.IoTList ) {
                iotList.add((InnerIoTBean) bean.clone());
            }
        }
        innerIoTInfo.setIoTList(iotList);
        return innerIoTInfo;
    }

    @Override
    public String toString() {
        // Builds one line of flags followed by one bracketed line per IoT entry, each showing its
        // type, id, openFlag and prop.
        String str = "ptzAbility:"+ptzAbility+",supportAttachPtz:"+supportAttachPtz+",supportSetPtzSpeed:"+supportSetPtzSpeed+
                ",supportMotion:"+supportMotion+",supportDoorBell:"+supportDoorBell+",supportPIR:"+supportPIR+",supportVoiceAlarm:"+supportVoiceAlarm
                +",supportSnapJpg:"+supportSnapJpg+",supportBuzzer:"+supportBuzzer+",supportStatusLamp:"+supportStatusLamp+
                ",supportWhiteLamp:"+supportWhiteLamp+",supportRecord:"+supportRecord+",supportCloudRecord:"+supportCloudRecord
                +",supportCloudSnap:"+supportCloudSnap+",supportCtrlCamera:"+supportCtrlCamera
                +",supportEvent:"+supportEvent
                +",InnerIoTBean:\n";
        if (IoTList != null && IoTList.size()>0)
        {
            for (InnerIoTBean iot:IoTList)
            {
                str +="[type:"+iot.getIoTType()+",id:"+iot.getIoTId()+",openFlag:"+iot.getOpenFlag()
                        +",prop:"+iot.getProp()+"]\n";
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
        // This order (ptzAbility, the flags in the sequence below ending with supportAlarmLamp and
        // supportCloud, then the list) must match the Parcel constructor; it is not the field
        // declaration order, so a new field must be added at the same position on both sides.
        dest.writeInt(this.ptzAbility);
        dest.writeByte(this.supportAttachPtz ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportSetPtzSpeed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportMotion ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportDoorBell ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportPIR ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportVoiceAlarm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportSnapJpg ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportBuzzer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportStatusLamp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportWhiteLamp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportRecord ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportCloudRecord ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportCloudSnap ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportCtrlCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportEvent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportAlarmLamp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportCloud ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.IoTList);
    }

    public InnerIoTInfo() {
    }

    protected InnerIoTInfo(Parcel in) {
        this.ptzAbility = in.readInt();
        this.supportAttachPtz = in.readByte() != 0;
        this.supportSetPtzSpeed = in.readByte() != 0;
        this.supportMotion = in.readByte() != 0;
        this.supportDoorBell = in.readByte() != 0;
        this.supportPIR = in.readByte() != 0;
        this.supportVoiceAlarm = in.readByte() != 0;
        this.supportSnapJpg = in.readByte() != 0;
        this.supportBuzzer = in.readByte() != 0;
        this.supportStatusLamp = in.readByte() != 0;
        this.supportWhiteLamp = in.readByte() != 0;
        this.supportRecord = in.readByte() != 0;
        this.supportCloudRecord = in.readByte() != 0;
        this.supportCloudSnap = in.readByte() != 0;
        this.supportCtrlCamera = in.readByte() != 0;
        this.supportEvent = in.readByte() != 0;
        this.supportAlarmLamp = in.readByte() != 0;
        this.supportCloud = in.readByte() != 0;
        // The entries are rebuilt through InnerIoTBean.CREATOR, matching writeTypedList on the
        // writing side.
        this.IoTList = in.createTypedArrayList(InnerIoTBean.CREATOR);
    }

    public static final Parcelable.Creator<InnerIoTInfo> CREATOR = new Parcelable.Creator<InnerIoTInfo>() {
        @Override
        public InnerIoTInfo createFromParcel(Parcel source) {
            return new InnerIoTInfo(source);
        }

        @Override
        public InnerIoTInfo[] newArray(int size) {
            return new InnerIoTInfo[size];
        }
    };
}
