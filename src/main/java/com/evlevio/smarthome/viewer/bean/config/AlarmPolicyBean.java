/*
 * Describes one alarm policy for a device identified by IoTType and IoTId, with an on/off flag, a
 * name, a JSON prop string and a list of events. Identity is policyId alone: equals and hashCode
 * ignore the other fields. So two beans with the same id but different settings match in sets and
 * maps. copy overwrites this bean from another, and the Parcelable code writes and reads the
 * fields in one shared order.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.List;
import java.util.Objects;

public class AlarmPolicyBean implements Parcelable, Cloneable {
    protected boolean openFlag;
    protected int IoTType;
    protected long IoTId;
    protected int policyId;
    /**
     * Default to empty text, but a parcel or setter can still leave them null.
     */
    protected String policyName = "";
    protected String prop = "";

    protected List<PolicyEventBean> policyEventList;

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getIoTType() {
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

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getProp() {
        return prop;
    }

    /**
     * Parses prop on every call; prop is an immutable String, so edits to the returned object
     * reach the bean only if re-serialized and passed to setProp.
     */
    public <T> T getPropObj(Class<T> clz) {
        return JsonSerializer.deSerialize(prop, clz);
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public List<PolicyEventBean> getPolicyEventList() {
        return policyEventList;
    }

    public void setPolicyEventList(List<PolicyEventBean> policyEventList) {
        this.policyEventList = policyEventList;
    }

    /**
     * Linear scan that stops at the first match; a null list yields false.
     */
    public boolean isContainEventId(int eventId) {
        if (policyEventList != null) {
            for (PolicyEventBean policyEventBean : policyEventList) {
                if (policyEventBean.getEventId() == eventId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "AlarmPolicyBean{" +
                "openFlag=" + openFlag +
                ", IoTType=" + IoTType +
                ", IoTId=" + IoTId +
                ", policyId=" + policyId +
                ", policyName='" + policyName + '\'' +
                ", prop='" + prop + '\'' +
                ", policyEventList=" + policyEventList +
                '}';
    }

    /**
     * Shallow: the list reference is shared afterwards, so changing the list through either bean
     * shows in both. news must not be null.
     */
    public void copy(AlarmPolicyBean news) {
        this.openFlag = news.openFlag;
        this.IoTType = news.IoTType;
        this.IoTId = news.IoTId;
        this.policyId = news.policyId;
        this.policyName = news.policyName;
        this.prop = news.prop;
        this.policyEventList = news.policyEventList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlarmPolicyBean)) {
            return false;
        }
        AlarmPolicyBean other = (AlarmPolicyBean) obj;
        // Only policyId counts, e.g. two beans with policyId 7 are equal even if openFlag differs;
        // hashCode uses the same field to keep the equals/hashCode contract.
        return this.policyId == other.policyId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(policyId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field, since Parcel stores no names.
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.IoTType);
        dest.writeLong(this.IoTId);
        dest.writeInt(this.policyId);
        dest.writeString(this.policyName);
        dest.writeString(this.prop);
        // A null list round-trips as null through createTypedArrayList.
        dest.writeTypedList(this.policyEventList);
    }

    public AlarmPolicyBean() {
    }

    protected AlarmPolicyBean(Parcel in) {
        this.openFlag = in.readByte() != 0;
        this.IoTType = in.readInt();
        this.IoTId = in.readLong();
        this.policyId = in.readInt();
        this.policyName = in.readString();
        this.prop = in.readString();
        this.policyEventList = in.createTypedArrayList(PolicyEventBean.CREATOR);
    }

    /**
     * Android looks up this static field by name when unparceling an AlarmPolicyBean.
     */
    public static final Creator<AlarmPolicyBean> CREATOR = new Creator<AlarmPolicyBean>() {
        @Override
        public AlarmPolicyBean createFromParcel(Parcel source) {
            return new AlarmPolicyBean(source);
        }

        @Override
        public AlarmPolicyBean[] newArray(int size) {
            return new AlarmPolicyBean[size];
        }
    };
}
