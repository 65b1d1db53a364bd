/*
 * Holds one set of video encoding settings and passes them between Android components as a
 * Parcelable. Resolution and encode type are stored as raw ints and turned into enum values only
 * in their getters, and equals and hashCode compare those enum values rather than the ints.
 * writeToParcel and the Parcel constructor share a fixed layout of ten values that must stay in
 * the same order in both. Equality looks only at resolution, width, height, encode type and
 * quality, so two beans that differ only in bit rate, frame rate, frame interval, rate type or
 * smart-encode flag are equal.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.ResolutionEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.util.Objects;

/**
 * 视频参数实体类
 */
public class VideoParamBean implements Parcelable, Cloneable {
    /**
     * 分辨率:{@link ResolutionEnum#valueOfInt(int)}
     */
    private int resolution;
    /**
     * 视频宽度(像素)
     */
    private int videoWidth;
    /**
     * 视频高度(像素)
     */
    private int videoHeight;
    /**
     * 视频编码格式:{@link VideoEncTypeEnum#valueOfInt(int)}
     */
    private int encodeType;
    /**
     * 智能编码 true代表智能编码
     */
    private boolean smartEncode;
    /**
     * 视频质量
     */
    private int quality;
    /**
     * 实际码率
     */
    private int bitRate;
    /**
     * 视频帧率
     */
    private int frameRate;
    /**
     * I帧间隔
     */
    private int frameInterval;
    /**
     * 码率控制模式
     */
    private int rateType;

    /**
     * Converts the stored int on every call, so the result for an unknown value is whatever
     * ResolutionEnum.valueOfInt returns for it.
     */
    public ResolutionEnum getResolution() {
        return ResolutionEnum.valueOfInt(this.resolution);
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Reading the encode type can change the bean, because the stored value 3 is rewritten to 2
     * before it is converted.
     */
    public VideoEncTypeEnum getEncodeType() {
        // 类型值3按2处理
        if (this.encodeType == 3) {
            // Writes back to the field, so after one getter call toString and writeToParcel show
            // 2: set 3, call this, and the parcel carries 2.
            this.encodeType = 2;
        }
        return VideoEncTypeEnum.valueOfInt(this.encodeType);
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public boolean isSmartEncode() {
        return smartEncode;
    }

    public void setSmartEncode(boolean smartEncode) {
        this.smartEncode = smartEncode;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    public int getRateType() {
        return rateType;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    /**
     * Field-by-field copy through Object.clone; every field is a primitive, so the copy shares no
     * state with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "VideoParamBean{" +
                "resolution=" + resolution +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", encodeType=" + encodeType +
                ", smartEncode=" + smartEncode +
                ", quality=" + quality +
                ", bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                ", frameInterval=" + frameInterval +
                ", rateType=" + rateType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format, and the Parcel constructor reads the same ten
        // values in the same order. A new field has to go into the same position in both methods.
        dest.writeInt(this.resolution);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.encodeType);
        // The boolean goes out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.smartEncode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.quality);
        dest.writeInt(this.bitRate);
        dest.writeInt(this.frameRate);
        dest.writeInt(this.frameInterval);
        dest.writeInt(this.rateType);
    }

    /**
     * Android looks up this static field to rebuild beans from a Parcel; it hands the Parcel to
     * the protected constructor.
     */
    public static final Creator<VideoParamBean> CREATOR = new Creator<VideoParamBean>() {

        @Override
        public VideoParamBean createFromParcel(Parcel source) {
            return new VideoParamBean(source);
        }

        @Override
        public VideoParamBean[] newArray(int size) {
            return new VideoParamBean[size];
        }

    };

    public VideoParamBean() {
        super();    
    }
    
    /**
     * Must read in exactly the order writeToParcel wrote, or the fields take each other's values.
     */
    protected VideoParamBean(Parcel in) {
        super();
        this.resolution = in.readInt();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.encodeType = in.readInt();
        this.smartEncode = in.readByte() != 0;
        this.quality = in.readInt();
        this.bitRate = in.readInt();
        this.frameRate = in.readInt();
        this.frameInterval = in.readInt();
        this.rateType = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, not getClass, so an instance of a subclass can equal a plain
        // VideoParamBean.
        if (!(o instanceof VideoParamBean)) return false;
        VideoParamBean bean = (VideoParamBean) o;
        // Compares through the getters, so resolution and encode type are compared as enums, and
        // both beans have a stored encodeType of 3 changed to 2 by this call.
        return getResolution() == bean.getResolution() && getVideoWidth() == bean.getVideoWidth() && getVideoHeight() == bean.getVideoHeight() && getEncodeType() == bean.getEncodeType() && getQuality() == bean.getQuality();
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal beans get equal hashes.
        return Objects.hash(getResolution(), getVideoWidth(), getVideoHeight(), getEncodeType(), getQuality());
    }
}
