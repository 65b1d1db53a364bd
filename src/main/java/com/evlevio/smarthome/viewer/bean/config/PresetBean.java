/*
 * Carries one preset entry: an integer id, a name, a picture id string and a nested
 * PresetPointBean with coordinates. writeToParcel writes the four fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. clone gives a
 * shallow copy, which PresetInfo uses when it duplicates its preset list.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

public class PresetBean implements Parcelable , Cloneable{

    /**
     * 预置位id
     */
    private int presetId;
    /**
     * name
     */
    private String name;
    /**
     * 预置位缩略图id
     */
    private String picId;
    /**
     * 预置位的坐标
     */
    private PresetPointBean presetPoint;

    public int getPresetId() {
        return presetId;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public PresetPointBean getPresetPoint() {
        return presetPoint;
    }

    public void setPresetPoint(PresetPointBean presetPoint) {
        this.presetPoint = presetPoint;
    }

    /**
     * Shallow copy from Object.clone: the copy shares the same PresetPointBean instance, so
     * changing its X, Y or Z through either object affects both.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // presetPoint is left out of this text, so two beans that print the same may still hold
        // different coordinates.
        return "PresetBean{" +
                "presetId=" + presetId +
                ", name='" + name + '\'' +
                ", picId='" + picId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.presetId);
        dest.writeString(this.name);
        dest.writeString(this.picId);
        // writeParcelable records the class name before the point's fields, and a null point is
        // written as a marker that reads back as null.
        dest.writeParcelable(this.presetPoint, flags);
    }

    public PresetBean() {
    }

    protected PresetBean(Parcel in) {
        this.presetId = in.readInt();
        this.name = in.readString();
        this.picId = in.readString();
        // The class loader lets the Parcel resolve the class name that writeParcelable stored for
        // the point.
        this.presetPoint = in.readParcelable(PresetPointBean.class.getClassLoader());
    }

    public static final Creator<PresetBean> CREATOR = new Creator<PresetBean>() {
        @Override
        public PresetBean createFromParcel(Parcel source) {
            return new PresetBean(source);
        }

        @Override
        public PresetBean[] newArray(int size) {
            return new PresetBean[size];
        }
    };
}
