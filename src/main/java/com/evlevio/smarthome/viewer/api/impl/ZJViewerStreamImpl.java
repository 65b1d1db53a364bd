/*
 * Bridges callers to the native media layer for opening, reading, pushing and closing streams.
 * Most methods pass straight through to NativeMedia, turning booleans into 1/0 and a zero native
 * result into true. The class also owns the native decoder pairs: getStreamDesc reads a stream's
 * description, creates video and audio decoders from it, and stores their handles in decoderMap
 * under streamId + camId, destroying any pair it replaces. The decoded-frame getters look that
 * pair up and hand the video decoder to NativeMedia, recording each stream's last width in
 * videoWidthMap, while closeStream destroys the pair and drops both entries. Callers therefore
 * call getStreamDesc before decoding and the matching closeStream afterwards.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.constant.AVFlagEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZJViewerStreamImpl implements IZJViewerStream {
    /**
     * Tag under which getStreamDesc writes its debug line.
     */
    private static final String TAG = "ZJViewerStreamImpl";
    /**
     * Set only through setVideoEncType. When it is JPEG, getStreamDesc creates no video decoder,
     * so the stored video handle keeps its default of 0.
     */
    private VideoEncTypeEnum videoEncType;
    /**
     * Holds native decoder handles keyed by the sum streamId + camId; for example, stream 7 on
     * camera 2 is stored under 9. Every lookup, replacement and removal must compute the same sum.
     */
    private Map<Integer, DecoderInfo> decoderMap = new ConcurrentHashMap<>();
    /**
     * Holds the last width per stream id regardless of camera, taken from frameInfo[0] after each
     * decode and passed back as the previous width on the next call for that stream.
     */
    private Map<Integer, Integer> videoWidthMap = new ConcurrentHashMap<>();

    private ZJViewerStreamImpl() {
    }

    /**
     * Uses the holder idiom, so the instance is built the first time SingleFactory is touched.
     * Because the method is static synchronized, each call takes the same ZJViewerStreamImpl.class
     * monitor that guards the decoder maps.
     */
    synchronized static ZJViewerStreamImpl getInstance() {
        return ZJViewerStreamImpl.SingleFactory.instance;
    }

    private static class SingleFactory {
        private static final ZJViewerStreamImpl instance = new ZJViewerStreamImpl();
    }

    @Override
    public int openLiveStream(String deviceId, int camId, int streamType) {
        // Always passes 0 as the third native argument.
        return NativeMedia.getInstance().openLiveStream(deviceId, camId, 0, streamType);
    }

    @Override
    public int openLiveStreamEx(String deviceId, int camId, int streamType) {
        return openLiveStreamEx(deviceId, camId, 0, streamType);
    }

    @Override
    public int openLiveStreamEx(String deviceId, int camId, int cache, int streamType) {
        // The chain ends in the five-argument form with readyToReceiver false, which reaches
        // native code as 0.
        return openLiveStreamEx(deviceId, camId, cache, streamType, false);
    }

    @Override
    public int openLiveStreamEx(String deviceId, int camId, int cache, int streamType, boolean readyToReceiver) {
        return NativeMedia.getInstance().openLiveStreamEx(deviceId, camId, cache, streamType, readyToReceiver ? 1 : 0);
    }

    @Override
    public int openRecordStream(String deviceId, String filePath) {
        // This overload always uses camera 0.
        return NativeMedia.getInstance().openRecordStream(deviceId,0,filePath);
    }

    @Override
    public int openRecordStream(String deviceId, int camId, String filePath) {
        return NativeMedia.getInstance().openRecordStream(deviceId, camId, filePath);
    }

    @Override
    public int openCloudStream(String deviceId, String filePath) {
        return NativeMedia.getInstance().openCloudStream(deviceId, 0, filePath);

    }

    @Override
    public int openCloudStream(String deviceId, int camId, String filePath) {
        return NativeMedia.getInstance().openCloudStream(deviceId, camId, filePath);
    }

    @Override
    public int openCloudOrCardStream(String deviceId, String filePath) {
        // Both cloud-or-card overloads go through native openRecordStreamEx rather than
        // openCloudStream or openRecordStream.
        return NativeMedia.getInstance().openRecordStreamEx(deviceId, 0, filePath);
    }

    @Override
    public int openCloudOrCardStream(String deviceId, int camId, String filePath) {
        return NativeMedia.getInstance().openRecordStreamEx(deviceId, camId, filePath);
    }

    @Override
    public int openLocalFileStream(String localFileName) {
        return NativeMedia.getInstance().openLocalFileStream(localFileName);
    }

    @Override
    public LocalFileParam getLocalFileParam(String filePath) {
        return NativeMedia.getInstance().getLocalFileParam(filePath);
    }

    @Override
    public boolean seekLocalFileStream(int streamId, int msTime) {
        // A native result of 0 maps to true; any other code, negative ones included, maps to
        // false.
        return NativeMedia.getInstance().seekLocalFileStream(streamId, msTime) == 0;
    }

    @Override
    public void getLocalFileFirstFrame(String localFileName, byte[] firstFrame, int size) {
        // A missing buffer fails here in Java before native code runs. The size argument is passed
        // on unchecked against the array length.
        if(firstFrame == null){
            throw new NullPointerException("getLocalFileFirstFrame frame can not be null");
        }
        NativeMedia.getInstance().getLocalFileFirstFrame(localFileName, firstFrame, size);
    }

    @Override
    public boolean formatMp4MJpegToH264(String input, String output) {
        return NativeMedia.getInstance().formatMp4MJpegToH264(input, output) == 0;
    }

    @Override
    public void closeStream(int streamId, int camId) {
        // Only camId 0 closes the native stream itself; for any other camera the stream is left
        // open and only that camera's decoder pair is released below.
        if (camId == 0) {
            NativeMedia.getInstance().closeStream(streamId);
        }
        // Width history is keyed by streamId alone, so it is dropped whatever camId is given.
        videoWidthMap.remove(streamId);
        // Lookup, destruction and removal happen under the class lock, so a decode that takes the
        // same lock cannot pick up handles between their destruction and their removal.
        synchronized (ZJViewerStreamImpl.class) {
            // The key must equal the one getStreamDesc used. When no pair is stored, the method
            // returns after the native close and the width removal.
            DecoderInfo decoderInfo = decoderMap.get(streamId + camId);
            if (decoderInfo == null) {
                return;
            }
            NativeMedia.getInstance().destroyVideoDecoder(decoderInfo.getVideoDecoder());
            NativeMedia.getInstance().destroyAudioDecoder(decoderInfo.getAudioDecoder());
            decoderMap.remove(streamId + camId);
        }
    }

    @Override
    public void closeStream(int streamId) {
        // Treats the stream as camera 0, so the native stream is closed as well.
        closeStream(streamId, 0);
    }

    @Override
    public StreamDescBean getStreamDesc(int streamId, int camId) {
        StreamDescBean descBean = new StreamDescBean();
        // Native code fills descBean in place, and it takes camId before streamId, the reverse of
        // this method's parameters.
        NativeMedia.getInstance().getStreamDesc(camId, streamId, descBean);
        ZJLog.d(TAG, "getStreamDesc streamId = " + streamId + " camId = " + camId);
        DecoderInfo decoderInfo = new DecoderInfo();
        // When videoEncType is null or anything other than JPEG, a video decoder is created from
        // the stream's own reported encode type.
        if (videoEncType != VideoEncTypeEnum.JPEG) {
            decoderInfo.setVideoDecoder(NativeMedia.getInstance().initVideoDecoder(descBean.getVideoParam().getEncodeType().intValue()));
        }
        // Audio depth is reduced to two values: anything below 16 is passed as 8 and anything else
        // as 16, so 12 becomes 8 and 24 becomes 16.
        decoderInfo.setAudioDecoder(NativeMedia.getInstance().initAudioDecoder(descBean.getAudioParam().getEncType().intValue(), descBean.getAudioParam().getSampleRate(), descBean.getAudioParam().getChannel(), descBean.getAudioParam().getDepth() < 16 ? 8 : 16));
        // put replaces any decoder pair already stored under the same key; that pair is destroyed.
        synchronized (ZJViewerStreamImpl.class) {
            DecoderInfo oldInfo = decoderMap.put(streamId + camId, decoderInfo);
            if (oldInfo != null) {
                NativeMedia.getInstance().destroyVideoDecoder(oldInfo.getVideoDecoder());
                NativeMedia.getInstance().destroyAudioDecoder(oldInfo.getAudioDecoder());
            }
        }
        // Only when native code reports both width and height as 0 is 640 by 360 substituted; if
        // just one of them is 0, both values stay as reported.
        if(descBean.getVideoParam().getVideoHeight() == 0 && descBean.getVideoParam().getVideoWidth() == 0){
            descBean.getVideoParam().setVideoHeight(360);
            descBean.getVideoParam().setVideoWidth(640);
        }
        return descBean;
    }

    @Override
    public StreamDescBean getStreamDesc(int streamId, int camId, int type) {
        StreamDescBean descBean = new StreamDescBean();
        NativeMedia.getInstance().getStreamDesc(camId, streamId, descBean);
        ZJLog.d(TAG, "getStreamDesc streamId = " + streamId + " camId = " + camId);
        DecoderInfo decoderInfo = new DecoderInfo();
        if (videoEncType != VideoEncTypeEnum.JPEG) {
            decoderInfo.setVideoDecoder(NativeMedia.getInstance().initVideoDecoder(descBean.getVideoParam().getEncodeType().intValue()));
        }
        decoderInfo.setAudioDecoder(NativeMedia.getInstance().initAudioDecoder(descBean.getAudioParam().getEncType().intValue(), descBean.getAudioParam().getSampleRate(), descBean.getAudioParam().getChannel(), descBean.getAudioParam().getDepth() < 16 ? 8 : 16));
        // Replacing and destroying under the class lock keeps a concurrent decode or close from
        // seeing the old handles after they are destroyed.
        synchronized (ZJViewerStreamImpl.class) {
            DecoderInfo oldInfo = decoderMap.put(streamId + camId, decoderInfo);
            if (oldInfo != null) {
                NativeMedia.getInstance().destroyVideoDecoder(oldInfo.getVideoDecoder());
                NativeMedia.getInstance().destroyAudioDecoder(oldInfo.getAudioDecoder());
            }
        }
        if(descBean.getVideoParam().getVideoHeight() == 0 && descBean.getVideoParam().getVideoWidth() == 0){
            descBean.getVideoParam().setVideoHeight(360);
            descBean.getVideoParam().setVideoWidth(640);
        }
        return descBean;
    }

    @Override
    public StreamDescBean getStreamDesc(int streamId) {
        // Describes the stream as camera 0, so its decoders are stored under the key streamId.
        return getStreamDesc(streamId, 0);
    }

    @Override
    public int getVideoFrame(int streamId, byte[] frame, int[] frameInfo) {
        // Fixes camera 0 and puts it first, matching the native argument order.
        return NativeMedia.getInstance().getVideoFrame(0, streamId, frame, frameInfo);
    }

    @Override
    public int getVideoFrame(int camId, int streamId, byte[] frame, int[] frameInfo) {
        return NativeMedia.getInstance().getVideoFrame(camId, streamId, frame, frameInfo);
    }

    @Override
    public int getVideoDecodedFrame(int streamId, byte[] frame, byte[] width, byte[] height, int[] frameInfo, int[] streamInfo) {
        return getVideoDecodedFrame(0, streamId, frame, width, height, frameInfo, streamInfo);
    }

    @Override
    public int getVideoDecodedFrame(int camId, int streamId, byte[] frame, byte[] width, byte[] height, int[] frameInfo, int[] streamInfo) {
        // The lock is held across the native decode, so closeStream or getStreamDesc cannot
        // destroy this decoder in the middle of the call.
        synchronized (ZJViewerStreamImpl.class) {
            DecoderInfo decoderInfo = decoderMap.get(streamId + camId);
            if (decoderInfo == null) {
                return -1;
            }
            long videoDecoder = decoderInfo.getVideoDecoder();
            // preWidth is 0 for a stream's first decoded frame; after that it is the width
            // recorded by the previous call.
            Integer preVideoWidth = videoWidthMap.get(streamId);
            int preWidth = 0;
            if (preVideoWidth != null) {
                preWidth = preVideoWidth;
            }
            int result = NativeMedia.getInstance().getVideoDecodedFrame(camId, streamId, videoDecoder, frame, width, height, preWidth, frameInfo, streamInfo);
            // frameInfo[0] is stored whatever result is, so frameInfo needs at least one element
            // or this line throws.
            videoWidthMap.put(streamId, frameInfo[0]);
            return result;
        }
    }

    @Override
    public int getVideoDecodedFrameEx(int streamId, byte[] frame, byte[] width, byte[] height, int[] frameInfo, double value, int[] streamInfo) {
        return getVideoDecodedFrameEx(0, streamId, frame, width, height, frameInfo, value, streamInfo);
    }

    @Override
    public int getVideoDecodedFrameEx(int camId, int streamId, byte[] frame, byte[] width, byte[] height, int[] frameInfo, double value, int[] streamInfo) {
        // Performs the same locked decode as getVideoDecodedFrame; value is not part of any call
        // below.
        synchronized (ZJViewerStreamImpl.class) {
            DecoderInfo decoderInfo = decoderMap.get(streamId + camId);
            if (decoderInfo == null) {
                return -1;
            }
            long videoDecoder = decoderInfo.getVideoDecoder();
            Integer preVideoWidth = videoWidthMap.get(streamId);
            int preWidth = 0;
            if (preVideoWidth != null) {
                preWidth = preVideoWidth;
            }
            int result = NativeMedia.getInstance().getVideoDecodedFrame(camId, streamId, videoDecoder, frame, width, height, preWidth, frameInfo, streamInfo);
            videoWidthMap.put(streamId, frameInfo[0]);
            return result;
        }
    }

    @Override
    public int getAudioFrame(int streamId, byte[] frame, int[] frameInfo) {
        return NativeMedia.getInstance().getAudioFrame(streamId, frame, frameInfo);
    }

    @Override
    public int getAudioDecodedFrame(int streamId, short[] frame) {
        // Looks up streamId alone and without the lock, so this finds the pair that getStreamDesc
        // stored with camId 0 and returns -1 when none exists.
        DecoderInfo decoderInfo = decoderMap.get(streamId);
        if (decoderInfo == null) {
            return -1;
        }
        return NativeMedia.getInstance().getAudioDecodedFrameEx(streamId, decoderInfo.getAudioDecoder(), frame);
    }

    @Override
    public void startRecordMP4(int streamId, String mp4Path) {
        NativeMedia.getInstance().startRecordMP4(streamId, mp4Path);
    }

    @Override
    public void stopRecordMP4(int streamId) {
        NativeMedia.getInstance().stopRecordMP4(streamId);
    }

    @Override
    public void pauseStream(int streamId) {
        // The default flag covers both video and audio.
        pauseStream(streamId, AVFlagEnum.VIDEO_AUDIO);
    }

    @Override
    public void pauseStream(int streamId, AVFlagEnum avFlag) {
        NativeMedia.getInstance().pauseStream(streamId, avFlag.getType());
    }

    @Override
    public void resumeStream(int streamId) {
        resumeStream(streamId, AVFlagEnum.VIDEO_AUDIO);
    }

    @Override
    public void resumeStream(int streamId, AVFlagEnum avFlag) {
        NativeMedia.getInstance().resumeStream(streamId, avFlag.getType());
    }

    @Override
    public void seekStream(int streamId, String time) {
        NativeMedia.getInstance().seekStream(streamId, time);
    }

    @Override
    public void setPushAudioParam(AudioParamBean param) {
        // A null param makes the call do nothing, leaving the native push settings as they were.
        if (param == null) {
            return;
        }
        NativeMedia.getInstance().setPushAudioParam(param.getSampleRate(), param.getChannel(), param.getDepth(), param.getEncType().intValue());
    }

    @Override
    public int startPushAudioStream(String deviceId) {
        return NativeMedia.getInstance().startPushAudioStream(deviceId);
    }

    @Override
    public void stopPushAudioStream(int streamId) {
        NativeMedia.getInstance().stopPushAudioStream(streamId);
    }

    @Override
    public int writePushAudioFrame(short[] frame, int frameSize, int videoType) {
        // Returns -1 for a null frame or a non-positive size before delegating, and always
        // requests sync mode.
        if (frame == null || frameSize <= 0) {
            return -1;
        }
        return writePushAudioFrame(frame, frameSize, true, videoType);
    }

    @Override
    public int writePushAudioFrame(short[] frame, int frameSize, boolean sync, int videoType) {
        if (frame == null || frameSize <= 0) {
            return -1;
        }
        // sync reaches native code as 1 for true and 0 for false.
        return NativeMedia.getInstance().writePushAudioFrame(frame, frameSize, sync ? 1 : 0, videoType);
    }

    @Override
    public int encodeG711a(byte[] frame, byte[] out, boolean flag, int value) {
        return NativeMedia.getInstance().encodeG711a(frame, out, flag ? 1 : 0, value);
    }

    @Override
    public int encodeG711a(byte[] frame, byte[] out) {
        // Defaults to flag false, which reaches native code as 0, and value 100; the G.711u
        // overload below uses the same defaults.
        return encodeG711a(frame, out, false, 100);
    }

    @Override
    public int encodeG711u(byte[] frame, byte[] out, boolean flag, int value) {
        return NativeMedia.getInstance().encodeG711u(frame, out, flag ? 1 : 0, value);
    }

    @Override
    public int encodeG711u(byte[] frame, byte[] out) {
        return encodeG711u(frame, out, false, 100);
    }

    @Override
    public int setStreamPlayScale(int streamId, int camId, double scaleValue) {
        return NativeMedia.getInstance().setStreamPlayScale(streamId, camId, scaleValue);
    }

    @Override
    public void setVideoEncType(VideoEncTypeEnum videoEncType) {
        // Affects only decoders created by later getStreamDesc calls; pairs already in decoderMap
        // keep their handles.
        this.videoEncType = videoEncType;
    }

    @Override
    public int startPushStream(String deviceId, int camId, int packetType) {
        return NativeMedia.getInstance().startPushStream(deviceId, camId, packetType);
    }

    @Override
    public int writePushVideoFrame(byte[] frame, int videoSize, int videoType) {
        return NativeMedia.getInstance().writePushVideoFrame(frame, videoSize, videoType);
    }

    @Override
    public int setPushVideoParam(int videoWidth, int videoHeight, VideoEncTypeEnum videoEncType) {
        return NativeMedia.getInstance().setPushVideoParam(videoWidth, videoHeight, videoEncType.intValue());
    }

    @Override
    public int setStreamCnt(int streamCount) {
        return NativeMedia.getInstance().setStreamCnt(streamCount);
    }

    @Override
    public int resampleMp4File(String input, int taskId, int statusCallBack) {
        return NativeMedia.getInstance().resampleMp4File(input, taskId, statusCallBack);
    }


    /**
     * Holds the two native decoder handles for one streamId + camId key. A handle that was never
     * set stays 0, as the video handle does when videoEncType is JPEG.
     */
    class DecoderInfo {

        private long videoDecoder;
        private long audioDecoder;

        public long getVideoDecoder() {
            return videoDecoder;
        }

        public void setVideoDecoder(long videoDecoder) {
            this.videoDecoder = videoDecoder;
        }

        public long getAudioDecoder() {
            return audioDecoder;
        }

        public void setAudioDecoder(long audioDecoder) {
            this.audioDecoder = audioDecoder;
        }

        @Override
        public String toString() {
            return "DecoderInfo{" +
                    "videoDecoder=" + videoDecoder +
                    ", audioDecoder=" + audioDecoder +
                    '}';
        }
    }


}
