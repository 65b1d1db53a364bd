/*
 * Base description of one IoT linkage output: the target device type, the device id and a JSON
 * parameter string, passed between components as a Parcelable. Typed parameter objects are
 * recovered on demand by deserializing that JSON into the class the caller names. Equality and
 * hash code depend only on IoTType.
 */
package com.evlevio.smarthome.viewer.bean.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.util.JsonSerializer;

/**
 * output 基础bean
 */
public class OutputBean implements Parcelable ,Cloneable{
    /**
     * 待控制的物联网设备类型
     */
    private int IoTType;
    /**
     * 待控制物联网设备ID
     */
    private long IoTId;
    /**
     * 物联网联动输出参数(Json)
     */
    private String param;

    public int getIoTType() {
        return IoTType;
    }

    public void setIoTType(int ioTType) {
        IoTType = ioTType;
    }

    public long getIoTId() {
        return IoTId;
    }

    public void setIoTId(long ioTId) {
        IoTId = ioTId;
    }

    public String getParam() {
        return param;
    }

    /**
     * Deserializes param again on each call, with no caching; for example
     * getParamObj(LampOutputParam.class) reads lamp settings. What comes back for null or
     * mismatched JSON depends on JsonSerializer.
     */
    public <T> T getParamObj(Class<T> clazz) {
        return JsonSerializer.deSerialize(param, clazz);
    }

    public void setParam(String param) {
        this.param = param;
    }


    public OutputBean(int ioTType, long ioTId, String param) {
        IoTType = ioTType;
        IoTId = ioTId;
        this.param = param;
    }

    public OutputBean() {
    }

    /**
     * Made public, unlike Object.clone, so callers outside the package can copy; the copy is
     * shallow and shares the param String.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "OutputBean{" +
                "IoTType=" + IoTType +
                ", IoTId=" + IoTId +
                ", param='" + param + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int, a long and a String, in the order the Parcel constructor reads them back.
        dest.writeInt(this.IoTType);
        dest.writeLong(this.IoTId);
        dest.writeString(this.param);
    }

    protected OutputBean(Parcel in) {
        this.IoTType = in.readInt();
        this.IoTId = in.readLong();
        this.param = in.readString();
    }

    /**
     * Always builds a plain OutputBean; parceling a subclass such as AlarmLampOutput writes only
     * these three fields.
     */
    public static final Parcelable.Creator<OutputBean> CREATOR = new Parcelable.Creator<OutputBean>() {
        @Override
        public OutputBean createFromParcel(Parcel source) {
            return new OutputBean(source);
        }

        @Override
        public OutputBean[] newArray(int size) {
            return new OutputBean[size];
        }
    };
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, not instanceof, so an AlarmLampOutput never equals a plain OutputBean,
        // even with the same IoTType.
        if (o == null || getClass() != o.getClass()) return false;
        OutputBean bean = (OutputBean) o;
        // Only the device type is compared: two outputs with different ids or params but the same
        // IoTType are equal, so they collide as set entries or map keys.
        return IoTType == bean.IoTType ;
    }

    @Override
    public int hashCode() {
        // The type itself serves as the hash, which matches equals.
        return IoTType;
    }
}
