/*
 * Holds a device's power-mode settings: whether mode switching is supported, the current mode id,
 * a work type and the list of available EnergyModelBean modes. getCurrentMode looks a mode up by
 * id in that list and gives back a fresh empty EnergyModelBean instead of null when nothing
 * matches. The object travels through an Android Parcel, with the mode list written as a typed
 * list.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功耗配置参数
 */
public class EnergyInfoBean implements Parcelable, Cloneable {

    private int energyModeAbility;
    private int curModelId;
    private int workType;
    private List<EnergyModelBean> modelList;

    /**
     * Only the exact value 1 means supported; any other value returns false.
     */
    public boolean isSupportModeAbility() {
        return energyModeAbility == 1;
    }

    public int getEnergyModeAbility() {
        return energyModeAbility;
    }

    public void setEnergyModeAbility(int energyModeAbility) {
        this.energyModeAbility = energyModeAbility;
    }

    public int getCurModelId() {
        return curModelId;
    }

    public void setCurModelId(int curModelId) {
        this.curModelId = curModelId;
    }

    public List<EnergyModelBean> getModelList() {
        return modelList;
    }

    public EnergyModelBean getCurrentMode(int mode) {

        // A null or empty list yields a new bean whose modelId is 0. That bean is not added to
        // modelList, so changes made to it are lost.
        if(null == modelList || modelList.isEmpty()) {
            return new EnergyModelBean();
        }
        for (EnergyModelBean item : modelList) {
            // Linear scan in list order, and the first bean with a matching id wins. With modes
            // [1, 2, 2] and mode = 2, the first 2 is returned. curModelId is not consulted, so
            // callers pass it in themselves, for example getCurrentMode(getCurModelId()).
            if(item.getModeId() == mode) {
                return item;
            }
        }
        // An id with no match also yields a new empty bean, never null.
        return new EnergyModelBean();
    }

    public void setModelList(List<EnergyModelBean> modelList) {
        this.modelList = modelList;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public EnergyInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.energyModeAbility);
        dest.writeInt(this.curModelId);
        dest.writeInt(this.workType);
        // The four writes must mirror the reads in the Parcel constructor. A null list is written
        // as length -1, and createTypedArrayList turns that back into null.
        dest.writeTypedList(this.modelList);
    }

    protected EnergyInfoBean(Parcel in) {
        this.energyModeAbility = in.readInt();
        this.curModelId = in.readInt();
        this.workType = in.readInt();
        this.modelList = in.createTypedArrayList(EnergyModelBean.CREATOR);
    }

    public static final Creator<EnergyInfoBean> CREATOR = new Creator<EnergyInfoBean>() {
        @Override
        public EnergyInfoBean createFromParcel(Parcel source) {
            return new EnergyInfoBean(source);
        }

        @Override
        public EnergyInfoBean[] newArray(int size) {
            return new EnergyInfoBean[size];
        }
    };
}
