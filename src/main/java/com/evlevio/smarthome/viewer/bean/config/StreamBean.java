/*
 * Describes one stream by an id, a resolution code turned into ResolutionEnum on read, a
 * capability int, and three nested settings objects for video parameters, circle geometry and
 * distortion. The nested objects are created lazily by their getters, deep-copied by clone, and
 * carried through a Parcel with writeParcelable, whose order the Parcel constructor repeats.
 * equals and hashCode rest only on the stream id and the video parameters. Two beans that differ
 * in resolution, capability, circle or distortion therefore still compare equal.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.ResolutionEnum;

import java.util.Objects;

public class StreamBean implements Parcelable, Cloneable {

    private int streamId;
    private int resolutionAbility;
    private int capAbility;
    private VideoParamBean videoParam;

    private VideoCircleBean videoCircle;
    private VideoDistortionBean videoDistortion;

    @Override
    public boolean equals(Object o) {
        // Calls the getters rather than reading fields, so comparing a bean whose videoParam is
        // null creates a default VideoParamBean in that bean as a side effect. instanceof lets a
        // subclass instance compare equal to a StreamBean.
        if (this == o) return true;
        if (!(o instanceof StreamBean)) return false;
        StreamBean that = (StreamBean) o;
        return getStreamId() == that.getStreamId() &&
                Objects.equals(getVideoParam(), that.getVideoParam());
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals, so equal beans get equal hash codes; like equals, it
        // may create the video parameters.
        return Objects.hash(getStreamId(), getVideoParam());
    }

    @Override
    public String toString() {
        return "StreamBean{" +
                "streamId=" + streamId +
                ", resolutionAbility=" + resolutionAbility +
                ", capAbility=" + capAbility +
                ", videoParam=" + videoParam +
                '}';
    }

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public ResolutionEnum getResolutionAbility() {
        return ResolutionEnum.valueOfInt(resolutionAbility);
    }

    public void setResolutionAbility(int resolutionAbility) {
        this.resolutionAbility = resolutionAbility;
    }

    public int getCapAbility() {
        return capAbility;
    }

    public void setCapAbility(int capAbility) {
        this.capAbility = capAbility;
    }

    /**
     * Never returns null. A missing value is replaced by a new default object that stays stored,
     * so callers can edit the returned object in place.
     */
    public VideoParamBean getVideoParam() {
        if(videoParam == null){
            videoParam = new VideoParamBean();
        }
        return videoParam;
    }

    public void setVideoParam(VideoParamBean videoParam) {
        this.videoParam = videoParam;
    }

    /**
     * Same lazy creation as getVideoParam, so the result is never null.
     */
    public VideoCircleBean getVideoCircle() {
        if(videoCircle == null){
            videoCircle = new VideoCircleBean();
        }
        return videoCircle;
    }

    public void setVideoCircle(VideoCircleBean videoCircle) {
        this.videoCircle = videoCircle;
    }

    public VideoDistortionBean getVideoDistortion() {
        if(videoDistortion == null){
            videoDistortion = new VideoDistortionBean();
        }
        return videoDistortion;
    }

    public void setVideoDistortion(VideoDistortionBean videoDistortion) {
        this.videoDistortion = videoDistortion;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies ints and references, so each nested object is cloned separately to
        // keep the copy from sharing it with the original. The fields are read directly, so a null
        // stays null in the copy instead of being filled in.
        StreamBean streamBean = (StreamBean) super.clone();
        streamBean.setVideoParam(videoParam == null ? null : (VideoParamBean) videoParam.clone());
        streamBean.setVideoCircle(videoCircle == null ? null : (VideoCircleBean) videoCircle.clone());
        streamBean.setVideoDistortion(videoDistortion == null ? null : (VideoDistortionBean) videoDistortion.clone());
        return streamBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.streamId);
        dest.writeInt(this.resolutionAbility);
        dest.writeInt(this.capAbility);
        // A null nested object is written as a null marker and read back as null, so default
        // nested objects exist on the receiving side only if a getter ran before writing.
        dest.writeParcelable(this.videoParam, flags);
        dest.writeParcelable(this.videoCircle, flags);
        dest.writeParcelable(this.videoDistortion, flags);
    }

    public StreamBean() {
    }

    protected StreamBean(Parcel in) {
        this.streamId = in.readInt();
        this.resolutionAbility = in.readInt();
        this.capAbility = in.readInt();
        // Each readParcelable needs the nested class's loader to find its CREATOR, and the three
        // reads must follow the order of the writes above.
        this.videoParam = in.readParcelable(VideoParamBean.class.getClassLoader());
        this.videoCircle = in.readParcelable(VideoCircleBean.class.getClassLoader());
        this.videoDistortion = in.readParcelable(VideoDistortionBean.class.getClassLoader());
    }

    public static final Creator<StreamBean> CREATOR = new Creator<StreamBean>() {
        @Override
        public StreamBean createFromParcel(Parcel source) {
            return new StreamBean(source);
        }

        @Override
        public StreamBean[] newArray(int size) {
            return new StreamBean[size];
        }
    };
}
