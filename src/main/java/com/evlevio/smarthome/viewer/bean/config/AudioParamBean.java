/*
 * Holds an audio stream format as four ints: encoding type, sample rate, channel count and bit
 * depth. The class can be parceled and cloned. getEncType converts the stored int through
 * AudioEncTypeEnum.valueOfInt on every call. setEncType and toString work with the raw int.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;

public class AudioParamBean implements Parcelable, Cloneable{
    private int encType;
    private int sampleRate;
    private int channel;
    private int depth;

    public AudioParamBean() {
    }

    public AudioParamBean(int encType, int sampleRate, int channel, int depth) {
        this.encType = encType;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.depth = depth;
    }

    /**
     * Returns the enum, not the stored int, so a set/get round trip passes through valueOfInt.
     */
    public AudioEncTypeEnum getEncType() {
        return AudioEncTypeEnum.valueOfInt(encType);
    }

    public void setEncType(int encType) {
        this.encType = encType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "AudioParamBean{" +
                "encType=" + encType +
                ", sampleRate=" + sampleRate +
                ", channel=" + channel +
                ", depth=" + depth +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four ints must be read back in this order by the Parcel constructor.
        dest.writeInt(this.encType);
        dest.writeInt(this.sampleRate);
        dest.writeInt(this.channel);
        dest.writeInt(this.depth);
    }

    protected AudioParamBean(Parcel in) {
        this.encType = in.readInt();
        this.sampleRate = in.readInt();
        this.channel = in.readInt();
        this.depth = in.readInt();
    }

    public static final Creator<AudioParamBean> CREATOR = new Creator<AudioParamBean>() {
        @Override
        public AudioParamBean createFromParcel(Parcel source) {
            return new AudioParamBean(source);
        }

        @Override
        public AudioParamBean[] newArray(int size) {
            return new AudioParamBean[size];
        }
    };
}
