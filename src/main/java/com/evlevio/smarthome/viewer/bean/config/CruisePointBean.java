/*
 * Holds one stop on a cruise route: the preset position, how long to stay there and the speed. It
 * is parcelable in a fixed field order, and two points are equal when their preset ids match.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class CruisePointBean implements Parcelable, Cloneable {
    /**
     * 预置点id
     */
    private int presetId;
    /**
     * 停留时间
     */
    private int dwellTime;
    /**
     * 速度
     */
    private int speed;

    public int getPresetId() {
        return presetId;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    public int getDwellTime() {
        return dwellTime;
    }

    public void setDwellTime(int dwellTime) {
        this.dwellTime = dwellTime;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * A shallow copy is a full copy here because every field is a primitive int.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order presetId, dwellTime, speed must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.presetId);
        dest.writeInt(this.dwellTime);
        dest.writeInt(this.speed);
    }

    public CruisePointBean() {
    }

    protected CruisePointBean(Parcel in) {
        this.presetId = in.readInt();
        this.dwellTime = in.readInt();
        this.speed = in.readInt();
    }

    public static final Parcelable.Creator<CruisePointBean> CREATOR = new Parcelable.Creator<CruisePointBean>() {
        @Override
        public CruisePointBean createFromParcel(Parcel source) {
            return new CruisePointBean(source);
        }

        @Override
        public CruisePointBean[] newArray(int size) {
            return new CruisePointBean[size];
        }
    };

    /**
     * Equality uses presetId only. Two points with the same preset but a different dwellTime or
     * speed are equal, so list lookups and removals match by preset alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CruisePointBean that = (CruisePointBean) o;
        return presetId == that.presetId;
    }

    @Override
    public int hashCode() {
        // Hashes presetId alone to stay consistent with equals.
        return Objects.hash(presetId);
    }

    @Override
    public String toString() {
        return "CruisePointBean{" +
                "presetId=" + presetId +
                ", dwellTime=" + dwellTime +
                ", speed=" + speed +
                '}';
    }
}
