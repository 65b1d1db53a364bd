/*
 * Describes one power mode: its id, an up level, a down level and a list of OutputBean actions. It
 * can be sent through an Android Parcel or by Java serialization. Equality and hashing use only
 * the id, which is also the key EnergyInfoBean.getCurrentMode matches on.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 功耗配置
 */
public class EnergyModelBean implements Parcelable, Cloneable, Serializable {
    private int modelId;
    private int upLevel;
    private int downLevel;
    private List<OutputBean> actionList;

    public EnergyModelBean() {
    }

    /**
     * getModeId and setModeId read and write the modelId field; EnergyInfoBean.getCurrentMode
     * compares against this value.
     */
    public int getModeId() {
        return modelId;
    }

    public void setModeId(int modelId) {
        this.modelId = modelId;
    }

    public int getUplevel() {
        return upLevel;
    }

    public void setUpLevel(int upLevel) {
        this.upLevel = upLevel;
    }

    public int getDownLevel() {
        return downLevel;
    }

    public void setDownLevel(int downLevel) {
        this.downLevel = downLevel;
    }

    public List<OutputBean> getActionList() {
        return actionList;
    }

    /**
     * Stores the given list reference as actionList without copying it.
     */
    public void setAction(List<OutputBean> action) {
        this.actionList = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected EnergyModelBean(Parcel in) {
        this.modelId = in.readInt();
        this.upLevel = in.readInt();
        this.downLevel = in.readInt();
        // Reads in the same order writeToParcel writes. The action list is rebuilt with
        // OutputBean.CREATOR, and a null list written as -1 comes back null.
        this.actionList = in.createTypedArrayList(OutputBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.modelId);
        dest.writeInt(this.upLevel);
        dest.writeInt(this.downLevel);
        dest.writeTypedList(this.actionList);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof EnergyModelBean)) return false;

        EnergyModelBean that = (EnergyModelBean) o;

        // Only the id is compared, so two modes with id 1 but different levels or actions are
        // equal. Because of this, sets and list lookups treat them as duplicates.
        return modelId == that.modelId;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal beans share a hash.
        // Objects.hash(1) is 31 + 1 = 32.
        return Objects.hash(modelId);
    }

    public static final Creator<EnergyModelBean> CREATOR = new Creator<EnergyModelBean>() {
        @Override
        public EnergyModelBean createFromParcel(Parcel source) {
            return new EnergyModelBean(source);
        }

        @Override
        public EnergyModelBean[] newArray(int size) {
            return new EnergyModelBean[size];
        }
    };
}
