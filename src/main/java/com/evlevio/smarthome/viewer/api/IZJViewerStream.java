/*
 * Declares the stream layer. Open calls return an int, and an int streamId is what the frame,
 * pause, resume, seek, scale, MP4 recording, description and close calls take. Frame calls take
 * caller-supplied arrays and return an int. The talk path has its own parameter setters, start
 * calls, write calls and a stop call. G.711 encoders and MP4 conversion helpers sit alongside.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.constant.AVFlagEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * Live, record, cloud and local-file streams, and the pushed talk stream.
 */
public interface IZJViewerStream {

    /**
     * The Ex overloads keep the device, camera and stream-type arguments and add a cache value and
     * then a readyToReceiver flag.
     */
    int openLiveStream(String deviceId, int camId, int streamType);

    int openLiveStreamEx(String deviceId, int camId, int streamType);

    int openLiveStreamEx(String deviceId, int camId, int cache, int streamType);

    int openLiveStreamEx(String deviceId, int camId, int cache, int streamType, boolean readyToReceiver);

    int openRecordStream(String deviceId, String filePath);

    int openRecordStream(String deviceId, int camId, String filePath);

    int openCloudStream(String deviceId, String filePath);

    int openCloudStream(String deviceId, int camId, String filePath);

    /**
     * Each record, cloud and card-or-cloud open has an overload with and one without camId.
     */
    int openCloudOrCardStream(String deviceId, String filePath);

    int openCloudOrCardStream(String deviceId, int camId, String filePath);

    int openLocalFileStream(String localFileName);

    LocalFileParam getLocalFileParam(String filePath);

    boolean seekLocalFileStream(int streamId, int msTime);

    /**
     * Returns void, so firstFrame is the only argument that can carry a frame back to the caller.
     */
    void getLocalFileFirstFrame(String localFileName, byte[] firstFrame, int size);

    boolean formatMp4MJpegToH264(String input, String output);

    /**
     * closeStream, getStreamDesc and setStreamPlayScale put camId after streamId.
     */
    void closeStream(int streamId, int camId);

    void closeStream(int streamId);

    StreamDescBean getStreamDesc(int streamId, int camId);

    StreamDescBean getStreamDesc(int streamId, int camId, int type);

    StreamDescBean getStreamDesc(int streamId);

    int getVideoFrame(int streamId, byte[] frame, int[] frameInfo);

    /**
     * The frame overloads put camId before streamId, the reverse of closeStream and getStreamDesc;
     * both are plain ints, so a swap still compiles.
     */
    int getVideoFrame(int camId, int streamId, byte[] frame, int[] frameInfo);

    /**
     * Width and height come back through byte arrays, not ints; the Ex forms add a double value
     * before streamInfo.
     */
    int getVideoDecodedFrame(int streamId, byte[] frame, byte[] width, byte[] height, int[] frameInfo, int[] streamInfo);

    int getVideoDecodedFrame(int camId, int streamId, byte[] frame, byte[] width, byte[] height, int[] frameInfo, int[] streamInfo);

    int getVideoDecodedFrameEx(int streamId, byte[] frame, byte[] width, byte[] height, int[] frameInfo, double value, int[] streamInfo);

    int getVideoDecodedFrameEx(int camId, int streamId, byte[] frame, byte[] width, byte[] height, int[] frameInfo, double value, int[] streamInfo);

    int getAudioFrame(int streamId, byte[] frame, int[] frameInfo);

    /**
     * Decoded audio uses short samples, the same element type that writePushAudioFrame takes.
     */
    int getAudioDecodedFrame(int streamId, short[] frame);

    void startRecordMP4(int streamId, String mp4Path);

    void stopRecordMP4(int streamId);

    void pauseStream(int streamId);

    /**
     * pauseStream and resumeStream each have a form that also takes an AVFlagEnum.
     */
    void pauseStream(int streamId, AVFlagEnum avFlag);

    void resumeStream(int streamId);

    void resumeStream(int streamId, AVFlagEnum avFlag);

    void seekStream(int streamId, String time);

    void setPushAudioParam(AudioParamBean param);

    int startPushAudioStream(String deviceId);

    void stopPushAudioStream(int streamId);

    /**
     * writePushAudioFrame and writePushVideoFrame take no stream id, unlike stopPushAudioStream.
     */
    int writePushAudioFrame(short[] frame, int frameSize, int videoType);

    int writePushAudioFrame(short[] frame, int frameSize, boolean sync, int videoType);

    /**
     * Each G.711 encoder has a two-array form and a form with an extra flag and int.
     */
    int encodeG711a(byte[] frame, byte[] out, boolean flag, int value);

    int encodeG711a(byte[] frame, byte[] out);

    int encodeG711u(byte[] frame, byte[] out, boolean flag, int value);

    int encodeG711u(byte[] frame, byte[] out);

    int setStreamPlayScale(int streamId, int camId, double scaleValue);

    void setVideoEncType(VideoEncTypeEnum videoEncType);

    int startPushStream(String deviceId, int camId, int packetType);

    int writePushVideoFrame(byte[] frame, int videoSize, int videoType);

    int setPushVideoParam(int videoWidth, int videoHeight, VideoEncTypeEnum videoEncType);

    int setStreamCnt(int streamCount);

    int resampleMp4File(String input, int taskId, int statusCallBack);
}
