/*
 * Describes one IoT device attached to a device: a type code, an id, an on/off flag, a JSON
 * property string, a detail string and a list of algorithm nodes. It is passed between Android
 * components as a Parcelable, with writeToParcel and the Parcel constructor handling the six
 * fields in the same order, and it can be cloned shallowly. getPropMap parses prop on each call
 * rather than keeping a map.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.List;
import java.util.Map;

public class InnerIoTBean implements Parcelable,Cloneable {

    private int IoTType; // {@link AIIoTTypeEnum}
    private long IoTId;
    private boolean openFlag;
    private String prop;
    private String buss; // detail info of IoT
    private List<AlgorithmNodeBean> algorithmNodeList; // info of algorithm

    public List<AlgorithmNodeBean> getAlgorithmNodeList() {
        return algorithmNodeList;
    }

    public void setAlgorithmNodeList(List<AlgorithmNodeBean> algorithmNodeList) {
        this.algorithmNodeList = algorithmNodeList;
    }

    /**
     * Two getters read the same field: this one maps the code through AIIoTTypeEnum.valueOfInt,
     * while getIotType returns the raw int for callers that need the number itself.
     */
    public AIIoTTypeEnum getIoTType() {
        return AIIoTTypeEnum.valueOfInt(IoTType);
    }

    public int getIotType() {
        return IoTType;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public long getIoTId() {
        return IoTId;
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public boolean getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    /**
     * detail info of IoT
     * @return detail info of IoT
     */
    public String getBuss() {
        return buss;
    }

    /**
     * detail info of IoT
     * @param buss detail info of IoT
     */
    public void setBuss(String buss) {
        this.buss = buss;
    }

    /**
     * Parses prop with JsonSerializer.deSerialize on every call, so the result always reflects the
     * latest setProp and nothing is cached between calls.
     */
    public Map getPropMap() {
        return JsonSerializer.deSerialize(this.prop, Map.class);
    }

    /**
     * Object.clone copies the fields one by one, so the clone and the original share the same
     * algorithmNodeList instance.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    @Override
    public String toString() {
        return "InnerIoTBean{" +
                "IoTType=" + IoTType +
                ", IoTId=" + IoTId +
                ", openFlag=" + openFlag +
                ", prop='" + prop + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 or 0, and the constructor reads any non-zero byte as
        // true; the order int, long, byte, two strings, typed list must match the Parcel
        // constructor exactly.
        dest.writeInt(this.IoTType);
        dest.writeLong(this.IoTId);
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.prop);
        dest.writeString(this.buss);
        dest.writeTypedList(this.algorithmNodeList);
    }

    public InnerIoTBean() {
    }

    protected InnerIoTBean(Parcel in) {
        this.IoTType = in.readInt();
        this.IoTId = in.readLong();
        this.openFlag = in.readByte() != 0;
        this.prop = in.readString();
        this.buss = in.readString();
        this.algorithmNodeList = in.createTypedArrayList(AlgorithmNodeBean.CREATOR);
    }

    public static final Parcelable.Creator<InnerIoTBean> CREATOR = new Parcelable.Creator<InnerIoTBean>() {
        @Override
        public InnerIoTBean createFromParcel(Parcel source) {
            return new InnerIoTBean(source);
        }

        @Override
        public InnerIoTBean[] newArray(int size) {
            return new InnerIoTBean[size];
        }
    };
}
