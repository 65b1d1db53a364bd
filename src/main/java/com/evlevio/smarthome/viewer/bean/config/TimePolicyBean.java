/*
 * Models one time-based policy: an on/off switch, an id, a name, a week flag, start and end
 * values, a day string, a loop type and a list of OutputBean entries. clone makes a copy whose
 * output list holds clones of each entry, so editing outputs in the copy leaves the original's
 * list alone. Parcel transport writes the boolean as a byte and the list as a typed list, and the
 * Parcel constructor reads them back in the same order. Equality and hashing depend on policyId
 * alone, so in sets and maps two policies with the same id count as one whatever their other
 * settings.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TimePolicyBean implements Parcelable, Cloneable{
    /**
     * Protected, so subclasses can read and set these fields directly without the setters.
     */
    protected boolean openFlag;
    protected int policyId;
    /**
     * policyName and day start as "" for a new bean, but the setters and the Parcel constructor
     * may still store null.
     */
    protected String policyName="";
    protected int weekFlag;
    protected int startTime;
    protected int endTime;
    protected String day="";
    protected int loopType;
    /**
     * May be null: nothing here creates it, getOutputList returns it as is, and a null list
     * survives both clone and the Parcel.
     */
    protected List<OutputBean>outputList;

    public TimePolicyBean() {
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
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

    public int getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getLoopType() {
        return loopType;
    }

    public void setLoopType(int loopType) {
        this.loopType = loopType;
    }

    public List<OutputBean> getOutputList() {
        // Returns the stored list itself, so changes made by callers change this bean.
        return outputList;
    }

    public void setOutputList(List<OutputBean> outputList) {
        this.outputList = outputList;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy first; with a null list, the copy simply keeps null and returns here.
        TimePolicyBean timePolicyBean=(TimePolicyBean)super.clone();
        if(outputList==null){
            return timePolicyBean;
        }
        // A new list filled with cloned entries, so the copy shares neither the list nor its
        // OutputBean objects; a null entry would throw NullPointerException on clone.
        List<OutputBean>outputBeans=new ArrayList<>();
        for(OutputBean outputBean:outputList){
            outputBeans.add((OutputBean)outputBean.clone());
        }
        timePolicyBean.setOutputList(outputBeans);
        return timePolicyBean;
    }

    @Override
    public String toString() {
        return "TimePolicyBean{" +
                "openFlag=" + openFlag +
                ", policyId=" + policyId +
                ", policyName='" + policyName + '\'' +
                ", weekFlag=" + weekFlag +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", day='" + day + '\'' +
                ", loopType=" + loopType +
                ", outputList=" + outputList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.openFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.policyId);
        dest.writeString(this.policyName);
        dest.writeInt(this.weekFlag);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeString(this.day);
        dest.writeInt(this.loopType);
        // writeTypedList stores a null list as length -1, and createTypedArrayList turns that back
        // into null, so null and empty lists stay distinct across a Parcel.
        dest.writeTypedList(this.outputList);
    }

    protected TimePolicyBean(Parcel in) {
        this.openFlag = in.readByte() != 0;
        this.policyId = in.readInt();
        this.policyName = in.readString();
        this.weekFlag = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.day = in.readString();
        this.loopType = in.readInt();
        this.outputList = in.createTypedArrayList(OutputBean.CREATOR);
    }

    public static final Creator<TimePolicyBean> CREATOR = new Creator<TimePolicyBean>() {
        @Override
        public TimePolicyBean createFromParcel(Parcel source) {
            return new TimePolicyBean(source);
        }

        @Override
        public TimePolicyBean[] newArray(int size) {
            return new TimePolicyBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimePolicyBean)) return false;
        TimePolicyBean that = (TimePolicyBean) o;
        // Only the id counts: a policy with id 3 named "a" equals one with id 3 named "b", even if
        // times or outputs differ.
        return policyId == that.policyId;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, so equal policies share a hash code.
        return Objects.hash(policyId);
    }
}
