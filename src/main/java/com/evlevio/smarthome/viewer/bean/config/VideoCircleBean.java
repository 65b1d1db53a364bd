/*
 * Holds circle geometry for video: an int radius, a double angle and two integer points named c1
 * and c2. Accessors copy values unchanged. equals, hashCode and the Parcel format use all six
 * fields, and clone is a plain field copy because all of them are primitives.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCircleBean implements Parcelable, Cloneable {
    private int radius;
    private double angle;
    private int c1x;
    private int c1y;
    private int c2x;
    private int c2y;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public int getC1X() {
        return c1x;
    }

    public void setC1X(int c1x) {
        this.c1x = c1x;
    }

    public int getC1y() {
        return c1y;
    }

    public void setC1y(int c1y) {
        this.c1y = c1y;
    }

    public int getC2x() {
        return c2x;
    }

    public void setC2x(int c2x) {
        this.c2x = c2x;
    }

    public int getC2y() {
        return c2y;
    }

    public void setC2y(int c2y) {
        this.c2y = c2y;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "VideoCircleBean{" +
                "radius=" + radius +
                ", angle=" + angle +
                ", c1x=" + c1x +
                ", c1y=" + c1y +
                ", c2x=" + c2x +
                ", c2y=" + c2y +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, double, then four ints, with the angle as the only double; the Parcel
        // constructor mirrors this sequence.
        dest.writeInt(this.radius);
        dest.writeDouble(this.angle);
        dest.writeInt(this.c1x);
        dest.writeInt(this.c1y);
        dest.writeInt(this.c2x);
        dest.writeInt(this.c2y);
    }

    public VideoCircleBean() {
    }

    protected VideoCircleBean(Parcel in) {
        this.radius = in.readInt();
        this.angle = in.readDouble();
        this.c1x = in.readInt();
        this.c1y = in.readInt();
        this.c2x = in.readInt();
        this.c2y = in.readInt();
    }

    public static final Creator<VideoCircleBean> CREATOR = new Creator<VideoCircleBean>() {
        @Override
        public VideoCircleBean createFromParcel(Parcel source) {
            return new VideoCircleBean(source);
        }

        @Override
        public VideoCircleBean[] newArray(int size) {
            return new VideoCircleBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance never equals a
        // VideoCircleBean.
        if (o == null || getClass() != o.getClass()) return false;
        VideoCircleBean that = (VideoCircleBean) o;
        // Double.compare treats two NaN angles as equal and separates 0.0 from -0.0, matching
        // hashCode, which works on the same bits.
        return radius == that.radius &&
                Double.compare(that.angle, angle) == 0 &&
                c1x == that.c1x &&
                c1y == that.c1y &&
                c2x == that.c2x &&
                c2y == that.c2y;
    }

    @Override
    public int hashCode() {
        // Folds the angle's 64 bits into an int by XOR of the two halves, then mixes each field in
        // with factor 31. For example, radius 2 with every other field 0 gives 2, 62, 1922, 59582,
        // 1847042 and finally 57258302.
        long angleBits = Double.doubleToLongBits(angle);
        int result = radius;
        result = 31 * result + (int) (angleBits ^ (angleBits >>> 32));
        result = 31 * result + c1x;
        result = 31 * result + c1y;
        result = 31 * result + c2x;
        result = 31 * result + c2y;
        return result;
    }

}
