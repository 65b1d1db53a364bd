/*
 * Holds a three-part position, integer X and Y plus a double Z, which PresetBean nests and sends
 * through an Android Parcel. clone is a plain field copy, and because all three fields are
 * primitives the copy shares no state with the original.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

public class PresetPointBean implements Parcelable , Cloneable{

    /**
     * X 轴
     */
    private int X;
    /**
     * Y 轴
     */
    private int Y;
    /**
     * Z 轴
     */
    private double Z;

    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }

    public double getZ() {
        return Z;
    }

    public void setZ(double z) {
        Z = z;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: X first, then Y, then Z.
        dest.writeInt(this.X);
        dest.writeInt(this.Y);
        // Z is written as a double (eight bytes), unlike the two int writes before it, so reading
        // it back with anything but readDouble would misalign every later value in the parcel.
        dest.writeDouble(this.Z);
    }

    public PresetPointBean() {
    }

    protected PresetPointBean(Parcel in) {
        this.X = in.readInt();
        this.Y = in.readInt();
        this.Z = in.readDouble();
    }

    /**
     * Android looks up this field by the name CREATOR when PresetBean calls readParcelable for its
     * point.
     */
    public static final Creator<PresetPointBean> CREATOR = new Creator<PresetPointBean>() {
        @Override
        public PresetPointBean createFromParcel(Parcel source) {
            return new PresetPointBean(source);
        }

        @Override
        public PresetPointBean[] newArray(int size) {
            return new PresetPointBean[size];
        }
    };
}
