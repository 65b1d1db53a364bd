/*
 * Stores five distortion coefficients as doubles, with non-zero starting values set by the field
 * initialisers for a new bean. The Parcel constructor overwrites all five in the order
 * writeToParcel writes them, so a parcelled bean keeps the sender's values rather than the
 * defaults. clone is a plain field copy, and equals and hashCode cover every field bit by bit.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDistortionBean implements Parcelable, Cloneable{
    /**
     * These defaults reach callers only through the no-argument constructor; the setters accept
     * any double, including NaN, without checks.
     */
    private double fx = 0.17;
    private double fy = 0.06;
    private double fa = 1;
    private double fb = 1;
    private double scale = 1.13;


    public VideoDistortionBean() {
    }

    protected VideoDistortionBean(Parcel in) {
        // Field initialisers run first, then these reads replace each default in the write order
        // of writeToParcel.
        fx = in.readDouble();
        fy = in.readDouble();
        fa = in.readDouble();
        fb = in.readDouble();
        scale = in.readDouble();
    }

    public double getFx() {
        return fx;
    }

    public void setFx(double fx) {
        this.fx = fx;
    }

    public double getFy() {
        return fy;
    }

    public void setFy(double fy) {
        this.fy = fy;
    }

    public double getFa() {
        return fa;
    }

    public void setFa(double fa) {
        this.fa = fa;
    }

    public double getFb() {
        return fb;
    }

    public void setFb(double fb) {
        this.fb = fb;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "VideoDistortionBean{" +
                "fx=" + fx +
                ", fy=" + fy +
                ", fa=" + fa +
                ", fb=" + fb +
                ", scale=" + scale +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(fx);
        dest.writeDouble(fy);
        dest.writeDouble(fa);
        dest.writeDouble(fb);
        dest.writeDouble(scale);
    }

    public static final Creator<VideoDistortionBean> CREATOR = new Creator<VideoDistortionBean>() {
        @Override
        public VideoDistortionBean createFromParcel(Parcel in) {
            return new VideoDistortionBean(in);
        }

        @Override
        public VideoDistortionBean[] newArray(int size) {
            return new VideoDistortionBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoDistortionBean that = (VideoDistortionBean) o;
        // Double.compare gives exact bit-level equality: NaN equals NaN, 0.0 differs from -0.0,
        // and values that differ only by rounding, such as 0.1+0.2 and 0.3, are not equal.
        return Double.compare(that.fx, fx) == 0 &&
                Double.compare(that.fy, fy) == 0 &&
                Double.compare(that.fa, fa) == 0 &&
                Double.compare(that.fb, fb) == 0 &&
                Double.compare(that.scale, scale) == 0;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds each double's 64 bits into an int, mixing with factor 31 in field
        // order, the same scheme java.util.Arrays.hashCode uses for a double array. It hashes the
        // exact bits that equals compares, so equal beans share a hash code.
        int result = 1;
        long bits = Double.doubleToLongBits(fx);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(fy);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(fa);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(fb);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(scale);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        return result;
    }

}
