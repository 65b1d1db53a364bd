/*
 * Groups the video, audio, circle and distortion settings of a stream description. Each getter
 * creates and keeps a default object when its field is null, so callers always get one to edit.
 * clone builds a deep copy; unlike StreamBean, this class is not Parcelable and defines no equals.
 */
package com.evlevio.smarthome.viewer.bean.config;

public class StreamDescBean implements Cloneable{
    private VideoParamBean videoParam;
    private AudioParamBean audioParam;
    private VideoCircleBean videoCircle;
    private VideoDistortionBean videoDistortion;

    public VideoParamBean getVideoParam() {
        if(videoParam==null){
            videoParam = new VideoParamBean();
        }
        return videoParam;
    }

    public void setVideoParam(VideoParamBean videoParam) {
        this.videoParam = videoParam;
    }

    public AudioParamBean getAudioParam() {
        if(audioParam==null){
            audioParam = new AudioParamBean();
        }
        return audioParam;
    }

    public void setAudioParam(AudioParamBean audioParam) {
        this.audioParam = audioParam;
    }

    public VideoCircleBean getVideoCircle() {
        if(videoCircle==null){
            videoCircle = new VideoCircleBean();
        }
        return videoCircle;
    }

    public void setVideoCircle(VideoCircleBean videoCircle) {
        this.videoCircle = videoCircle;
    }

    public VideoDistortionBean getVideoDistortion() {
        if(videoDistortion==null){
            videoDistortion = new VideoDistortionBean();
        }
        return videoDistortion;
    }

    public void setVideoDistortion(VideoDistortionBean videoDistortion) {
        this.videoDistortion = videoDistortion;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        StreamDescBean streamDescBean = (StreamDescBean) super.clone();
        // Copies through the getters, so null fields are first filled with defaults in this object
        // too. The copy always holds four non-null objects, each cloned so neither bean shares
        // nested state with the other.
        streamDescBean.setAudioParam((AudioParamBean) getAudioParam().clone());
        streamDescBean.setVideoParam((VideoParamBean) getVideoParam().clone());
        streamDescBean.setVideoCircle((VideoCircleBean) getVideoCircle().clone());
        streamDescBean.setVideoDistortion((VideoDistortionBean) getVideoDistortion().clone());
        return streamDescBean;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so any field never fetched through a getter prints as null.
        return "StreamDescBean{" +
                "videoParam=" + videoParam +
                ", audioParam=" + audioParam +
                ", videoCircle=" + videoCircle +
                ", videoDistortion=" + videoDistortion +
                '}';
    }
}
