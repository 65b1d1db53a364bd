/*
 * Holds one IoT sub-device attached to a hub: a raw type code, id, name, enable and open flags,
 * power level, join time and a JSON property string. Most getters return fields as stored.
 * getIoTType maps the raw int to AIIoTTypeEnum, and getPropMap parses prop into a Map through
 * JsonSerializer on every call. writeToParcel and the Parcel constructor share one field order,
 * with each boolean carried as a single byte.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.Map;

/**
 * Hub的子IoT属性
 */
public class HubIoTBean implements Parcelable,Cloneable {
    /** 类型,对应枚举{@link AIIoTTypeEnum} */
    private int IoTType;
    /** AI IoT id */
    private long IoTId;
    /** AI IoT 名称 */
    private String IoTName;
    /** 是否启用 */
    private boolean enableFlag;
    /** 是否打开 */
    private boolean openFlag;
    /** 电池电量 */
    private int powerLevel;
    /** 加入时间 */
    private long joinTime;
    /**
     * 属性JSON字符串
     */
    private String prop = "";
    /**
     * Reads in writeToParcel order. Any nonzero byte becomes true, so only 0 reads back as false.
     */
    protected HubIoTBean(Parcel in) {
        IoTType = in.readInt();
        IoTId = in.readLong();
        IoTName = in.readString();
        enableFlag = in.readByte() != 0;
        openFlag = in.readByte() != 0;
        powerLevel = in.readInt();
        joinTime = in.readLong();
        prop = in.readString();
    }

    public static final Creator<HubIoTBean> CREATOR = new Creator<HubIoTBean>() {
        @Override
        public HubIoTBean createFromParcel(Parcel in) {
            return new HubIoTBean(in);
        }

        @Override
        public HubIoTBean[] newArray(int size) {
            return new HubIoTBean[size];
        }
    };

    public HubIoTBean() {
    }

    public AIIoTTypeEnum getIoTType() {
        // Converts on each call through AIIoTTypeEnum.valueOfInt. The raw int from setIoTType is
        // what gets stored and parceled, so it round-trips unchanged whatever the conversion
        // yields.
        return AIIoTTypeEnum.valueOfInt(IoTType);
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

    public String getIoTName() {
        return IoTName;
    }

    public void setIoTName(String IoTName) {
        this.IoTName = IoTName;
    }

    public boolean getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(boolean enableFlag) {
        this.enableFlag = enableFlag;
    }

    public boolean getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(int powerLevel) {
        this.powerLevel = powerLevel;
    }

    public String getProp() {
        return prop;
    }

    public Map getPropMap() {
        // Parses prop anew on every call and returns a raw Map. Edits to the returned map are
        // never written back into prop.
        return JsonSerializer.deSerialize(prop,Map.class);
    }

    public void setProp(String prop) {
        // Stores the text as given; it is not checked as JSON until getPropMap parses it.
        this.prop = prop;
    }


    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // A shallow copy is complete here, because every field is a primitive or a String.
        return super.clone();
    }

    @Override
    public String toString() {
        return "HubIoTBean{" +
                "IoTType=" + IoTType +
                ", IoTId=" + IoTId +
                ", IoTName='" + IoTName + '\'' +
                ", enableFlag=" + enableFlag +
                ", openFlag=" + openFlag +
                ", powerLevel=" + powerLevel +
                ", joinTime='" + joinTime + '\'' +
                ", prop='" + prop + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IoTType);
        dest.writeLong(IoTId);
        dest.writeString(IoTName);
        // Encodes each boolean as one byte, 1 for true and 0 for false, which the Parcel
        // constructor decodes with != 0.
        dest.writeByte((byte) (enableFlag ? 1 : 0));
        dest.writeByte((byte) (openFlag ? 1 : 0));
        dest.writeInt(powerLevel);
        dest.writeLong(joinTime);
        dest.writeString(prop);
    }
}
