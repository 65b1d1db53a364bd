/*
 * Gathers the media-side native entry points behind one singleton, along with three plain,
 * non-volatile public static fields. Streams are opened by the open* calls, which return an int
 * stream id. That id is then passed to pause, resume, seek, scale, MP4 recording, frame reads and
 * finally closeStream. Decoders are separate: initVideoDecoder and initAudioDecoder return a long
 * handle that the decoded-frame reads take and the matching destroy call releases. Frame reads and
 * encoders write into arrays the caller allocates. The fully qualified name and each signature
 * form the JNI binding.
 */
package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.MediaFileBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;

import java.util.List;

/**
 * JNI bridge for streams, decoding, talk, local files and record/image/event requests.
 */
public final class NativeMedia {

    /**
     * Debug switches read by the H.265 encoder and AudioDevice to dump raw data to files.
     */
    public static boolean VIDEO_265_RECORD_FLAG;

    /**
     * Like VIDEO_265_RECORD_FLAG, this is an uninitialized static boolean and so starts as false;
     * no dump happens until some code sets it.
     */
    public static boolean VIDEO_AUDIO_RECORD_FLAG;

    /**
     * Passed as the videoType argument of writePushAudioFrame by AudioDevice.
     */
    public static int AudioVol;

    /**
     * Private, so the only instance is the one created by SingleFactory.
     */
    private NativeMedia() {
    }

    /**
     * Holder idiom: the instance is created when the JVM first initializes this class, on the
     * first getInstance call.
     */
    private static class SingleFactory {
        private static final NativeMedia instance = new NativeMedia();
    }

    /**
     * Always returns the same holder instance.
     */
    public static synchronized NativeMedia getInstance() {
        return SingleFactory.instance;
    }

    public native int init();

    public native int destroy();

    /**
     * The open calls return the stream id, or a negative value on failure; the stream state comes
     * back through NativeInternal.onMediaStreamState.
     */
    public native int openLiveStream(String szDeviceId, int nCamId, int nCache, int nStreamType);

    /**
     * Same as openLiveStream plus nReadyToReceive as a further int argument.
     */
    public native int openLiveStreamEx(String szDeviceId, int nCamId, int nCache, int nStreamType, int nReadyToReceive);

    /**
     * Picks the playback point by a start-time string, whereas openRecordStreamEx picks it by a
     * file path.
     */
    public native int openRecordStream(String szDeviceId, int nCamId, String szStartTime);

    public native int openCloudStream(String szDeviceId, int nCamId, String szFilePath);

    public native int openRecordStreamEx(String szDeviceId, int nCamId, String szFilePath);

    public native int openLocalFileStream(String szLocalFileName);

    public native LocalFileParam getLocalFileParam(String szFilePath);

    /**
     * Seeks by an int millisecond value, whereas seekStream takes the time as a string.
     */
    public native int seekLocalFileStream(int nStreamId, int nMsTime);

    /**
     * The caller allocates pFirstFrame and passes its usable size in nSize, so the native side
     * knows how much it may write.
     */
    public native int getLocalFileFirstFrame(String szLocalFileName, byte[] pFirstFrame, int nSize);

    public native int formatMp4MJpegToH264(String szInput, String szOutput);

    /**
     * Takes the stream id returned by one of the open calls.
     */
    public native int closeStream(int nStreamId);

    public native int pauseStream(int nStreamId, int nAVFlag);

    public native int resumeStream(int nStreamId, int nAVFlag);

    public native int seekStream(int nStreamId, String szTime);

    /**
     * Takes the camera id as well as the stream id, and the scale as a double.
     */
    public native int setStreamPlayScale(int nStreamId, int nCamId, double dScale);

    public native int setStreamCnt(int nStreamCount);

    public native int startRecordMP4(int nStreamId, String szMp4Path);

    public native int stopRecordMP4(int nStreamId);

    /**
     * Fills stDesc in place. Note the camera id comes before the stream id.
     */
    public native int getStreamDesc(int nCamId, int nStreamId, StreamDescBean stDesc);

    /**
     * The returned long is an opaque handle: keep it, pass it to getVideoDecodedFrame, and release
     * it with destroyVideoDecoder.
     */
    public native long initVideoDecoder(int nEncType);

    public native long initAudioDecoder(int nEncType, int nSampleRate, int nChannel, int nDepth);

    public native int destroyVideoDecoder(long lDecoder);

    public native int destroyAudioDecoder(long lDecoder);

    /**
     * Writes the frame into pFrame and frame details into pFrameInfo, both allocated by the
     * caller.
     */
    public native int getVideoFrame(int nCamId, int nStreamId, byte[] pFrame, int[] pFrameInfo);

    /**
     * Width and height come back in caller-supplied byte arrays, and nPreWidth passes the width
     * the caller last knew.
     */
    public native int getVideoDecodedFrame(int nCamId, int nStreamId, long lDecoder, byte[] pFrame, byte[] pWidth, byte[] pHeight, int nPreWidth, int[] pFrameInfo, int[] pStreamInfo);

    public native int getAudioFrame(int nStreamId, byte[] pFrame, int[] pFrameInfo);

    /**
     * Decodes with the handle from initAudioDecoder into a caller-supplied short array.
     */
    public native int getAudioDecodedFrameEx(int nStreamId, long lDecoder, short[] pFrame);

    public native int startPushStream(String szDeviceId, int nCamId, int nPacketType);

    public native int startPushAudioStream(String szDeviceId);

    public native int stopPushAudioStream(int nStreamId);

    /**
     * Audio format for pushing is set separately from the frames, which writePushAudioFrame then
     * sends as short arrays with an explicit size.
     */
    public native int setPushAudioParam(int nSampleRate, int nChannel, int nDepth, int nEncType);

    public native int writePushAudioFrame(short[] pFrame, int nFrameSize, int nSync, int nVideoType);

    /**
     * Video size and encoding for pushing are set here; writePushVideoFrame sends byte frames with
     * an explicit size.
     */
    public native int setPushVideoParam(int nWidth, int nHeight, int nEncType);

    public native int writePushVideoFrame(byte[] pFrame, int nVideoSize, int nVideoType);

    /**
     * Encodes pFrame into the caller-allocated pOut; encodeG711u has the same shape.
     */
    public native int encodeG711a(byte[] pFrame, byte[] pOut, int nFlag, int nValue);

    public native int encodeG711u(byte[] pFrame, byte[] pOut, int nFlag, int nValue);

    /**
     * Identified by nTaskId, with nStatusCallBack passed as an int.
     */
    public native int resampleMp4File(String szInput, int nTaskId, int nStatusCallBack);

    /**
     * Takes the inputs as a list and the output description as a separate MediaFileBean.
     */
    public native int mergeMediaFile(List<MediaFileBean> vFileList, MediaFileBean stFileInfo);

    public native int getLocalRecordCalendar(String szDeviceId, int nCamId, String szFromDate, String szEndDate);

    public native int getLocalRecordList(String szDeviceId, int nCamId, String szDateTime, int nPage);

    public native int getCloudRecordCalendar(String szDeviceId, int nCamId, String szDate);

    public native int getCloudRecordList(String szDeviceId, int nCamId, String szDate);

    /**
     * The download calls return the download id, which is also its stream id.
     */
    public native int downloadLocalRecord(String szDeviceId, int nChannel, String szStartTime, String szEndTime, String szSavePath);

    /**
     * Same arguments as downloadLocalRecord; the two are separate native entries.
     */
    public native int downloadRecordEx(String szDeviceId, int nChannel, String szStartTime, String szEndTime, String szSavePath);

    public native int downloadCloudRecord(String szDeviceId, int nChannel, String szStartTime, String szEndTime, String szSavePath);

    public native int getLiveStreamImage(String szDeviceId, int nCamId, int nLensId, int nPicType);

    public native int getLocalImageCalendar(String szDeviceId, int nCamId, String szFromDay, String szEndDay);

    public native int getLocalImageList(String szDeviceId, int nCamId, int nSnapType, String szFromTime, int nPageNum);

    public native int downloadLocalImage(String szDeviceId, int nCamId, String szImageName);

    public native int getCloudImageCalendar(String szDeviceId, String szFromDay);

    public native int getCloudImageList(String szDeviceId, String szDay);

    public native int downloadCloudImage(String szDeviceId, String szImageName, String szImageTime);

    public native int downloadImageByFileId(String szDeviceId, String szFileId);

    /**
     * Takes an int request id rather than a device id; cancelDownloadCloudImage has the same
     * shape.
     */
    public native int cancelDownloadLocalImage(int nReqId);

    public native int cancelDownloadCloudImage(int nReqId);

    public native int getLocalEventCalender(String szDeviceId, String szFromDay, String szEndDay);

    public native int getLocalEventList(String szDeviceId, String szDay);

    public native int getCloudEventCalender(String szDeviceId, String szFromDay);

    public native int getCloudEventList(String szDeviceId, String szDay);

    /**
     * Sends a list of EventBean for one day in a single call.
     */
    public native int setCloudEventCustomMsg(String szDeviceId, String szDay, List<EventBean> vEventList);

    public native int deleteCloudEvent(String szDeviceId, int nEventType, String szDay, List<EventBean> vEventList);

    /**
     * Synchronous.
     */
    public native int setCloudEventsHandledFlag(String szDeviceId, int nEventType, String szCreateTime, List<EventBean> vEventList);

    /**
     * Takes a device id and a local log path, both as strings.
     */
    public native int collectLogFile(String szDeviceId, String szLogPath);

    public native int pushSoundFile(String szDeviceId, String szSoundPath);

    /**
     * Keyed by a file id string, like downloadImageByFileId.
     */
    public native int downloadAlramWavByFileId(String szDeviceId, String szFileId);
}
