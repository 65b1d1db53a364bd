/*
 * Describes one camera lens: an id, a type code, a name and a current focal length together with
 * its maximum and minimum. The type is kept as the raw int and mapped through
 * CamLensTypeEnum.valueOfInt when it is read. It is passed as a Parcelable and cloned field by
 * field.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;

public class LensBean implements Parcelable,Cloneable {

    /**
     * Upper and lower bounds for focalLength, each set by its own setter independently of
     * focalLength.
     */
    private double maxfocalLength;
    private double minfocalLength;

    private int lensId;
    private int lensType;
    private String lensName;
    private double focalLength;

    public double getMaxfocalLength() {
        return maxfocalLength;
    }

    public void setMaxfocalLength(double maxfocalLength) {
        this.maxfocalLength = maxfocalLength;
    }

    public double getMinfocalLength() {
        return minfocalLength;
    }

    public void setMinfocalLength(double minfocalLength) {
        this.minfocalLength = minfocalLength;
    }

    public int getLensId() {
        return lensId;
    }

    public void setLensId(int lensId) {
        this.lensId = lensId;
    }

    /**
     * Maps the stored int on every call, while setLensType takes the raw code.
     */
    public CamLensTypeEnum getLensType() {
        return CamLensTypeEnum.valueOfInt(lensType);
    }

    public void setLensType(int lensType) {
        this.lensType = lensType;
    }

    public String getLensName() {
        return lensName;
    }

    public void setLensName(String lensName) {
        this.lensName = lensName;
    }

    public double getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(double focalLength) {
        this.focalLength = focalLength;
    }

    /**
     * Every field is a primitive or a String, so the copy made by Object.clone shares nothing
     * mutable with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Prints the id, the type code, the name and the current focal length; the minimum and
        // maximum bounds do not appear.
        return "LensBean{" +
                "lensId=" + lensId +
                ", lensType=" + lensType +
                ", lensName='" + lensName + '\'' +
                ", focalLength=" + focalLength +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: lensId, lensType, lensName, focalLength,
     * then maxfocalLength and minfocalLength. Changing one side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lensId);
        dest.writeInt(this.lensType);
        dest.writeString(this.lensName);
        dest.writeDouble(this.focalLength);
        dest.writeDouble(this.maxfocalLength);
        dest.writeDouble(this.minfocalLength);
    }

    public LensBean() {
    }

    protected LensBean(Parcel in) {
        this.lensId = in.readInt();
        this.lensType = in.readInt();
        this.lensName = in.readString();
        this.focalLength = in.readDouble();
        this.maxfocalLength = in.readDouble();
        this.minfocalLength = in.readDouble();
    }

    public static final Parcelable.Creator<LensBean> CREATOR = new Parcelable.Creator<LensBean>() {
        @Override
        public LensBean createFromParcel(Parcel source) {
            return new LensBean(source);
        }

        @Override
        public LensBean[] newArray(int size) {
            return new LensBean[size];
        }
    };
}
