/*
 * Decodes H.264 or H.265 frames with an Android MediaCodec and copies each decoded picture's YUV
 * planes into arrays supplied by the caller. The constructor chooses and creates the codec and its
 * color format, init configures and starts it, and then decodeFramesToImage or decodeFrame is
 * called once per frame. release frees the codec at the end. selectColorFormat and isSemiPlanarYUV
 * are shared between these steps. They decide the configured output format and whether the copy
 * fills the uv array or the separate u and v arrays. A registered MediaFormatChangeCallback is
 * told whenever that layout changes.
 */
package com.evlevio.smarthome.viewer.api.player;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.ZJLog;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decoding is driven synchronously by polling the codec; the Callback overrides below have empty
 * bodies and this class never registers itself with setCallback.
 */
final class HardDecoder extends MediaCodec.Callback {
    public static boolean IS_OTT_DEVICE = false;
    /**
     * Up to 5 seconds (5,000,000 µs) to wait for a free input buffer before a decode call gives up
     * with -2.
     */
    private static final long INPUT_DEFAULT_TIMEOUT_US = 5000000;
    /**
     * Output is polled for only 1 ms, so a frame queued in one call is often returned by a later
     * call.
     */
    private static final long OUTPUT_DEFAULT_TIMEOUT_US = 1000;
    private static final String H264_MIME = "video/avc";
    private static final String H265_MIME = "video/hevc";
    /**
     * Preferred component names, used by name only when isSupportDecoder finds them on the device.
     */
    private static final String H264_DECODE_NAME = "OMX.google.h264.decoder";
    private static final String H265_DECODE_NAME = "OMX.google.hevc.decoder";
    private final String TAG = "HardDecoder";
    private MediaCodec videoDecoder;
    private MediaCodec.BufferInfo bufferInfo;
    private String mimeType;
    private boolean isBottom;
    private boolean h265;
    /**
     * Running count of frames copied by decodeFramesToImage and returned as its result; set to -1
     * on errors, so the next good frame brings it back to 0.
     */
    private int outputFrameCount;

    private MediaFormatChangeCallback mediaFormatChangeCallback;



    public boolean isSpecialTFYOS() {
        return TextUtils.equals(Build.MODEL, "TFY-AN00");
    }

    /**
     * Receives true when output uses a Y plane plus one interleaved UV plane, and false when it
     * uses separate U and V planes, so the caller knows which arrays are filled.
     */
    public interface MediaFormatChangeCallback {
        void onMediaFormatChanged(boolean semiPanarYuv);
    }

    /**
     * The codec is only created here; init must run before any decode call.
     */
    HardDecoder(boolean h265) {
        this.h265 = h265;
        mimeType = h265 ? H265_MIME : H264_MIME;
        createMediaCodec(mimeType, false);
    }

    HardDecoder(boolean h265, boolean isBottom) {
        this.h265 = h265;
        mimeType = h265 ? H265_MIME : H264_MIME;
        createMediaCodec(mimeType, isBottom);
    }

    /**
     * Selection order: on the detected OS, create by MIME type. On the one matched model, use the
     * vendor component if present. Otherwise use the named component if present, else fall back to
     * creating by MIME type. Any exception is only logged, which can leave videoDecoder null and
     * selectColorFormat at 0, so init would then throw.
     */
    private void createMediaCodec(String mime, boolean isBottom) {
        this.isBottom = isBottom;

        Log.i(TAG, "createMediaCodec isBottom = " + isBottom);

        try {
            bufferInfo = new MediaCodec.BufferInfo();

            String OMX_MTK_VIDEO_DECODER_HEVC = "OMX.MTK.VIDEO.DECODER.HEVC";
            String OMX_MTK_VIDEO_DECODER_AVC ="OMX.MTK.VIDEO.DECODER.AVC";

            String decodeName = "video/hevc".equals(mime) ? H265_DECODE_NAME : H264_DECODE_NAME;
            String tfyDecodeName = "video/hevc".equals(mime) ? OMX_MTK_VIDEO_DECODER_HEVC : OMX_MTK_VIDEO_DECODER_AVC;

            if(isHarmonyOS()){
                videoDecoder = MediaCodec.createDecoderByType(mime);
            }else if(isSpecialTFYOS() && isSupportDecoder(tfyDecodeName)){
                decodeName = tfyDecodeName;
                ZJLog.i(TAG, "MediaCodec.createByCodecName(decodeName) TFY-AN00 tfyDecodeName = " + decodeName + " isBottom = " + isBottom);
                videoDecoder = MediaCodec.createByCodecName(decodeName);
            }else {
                if (isSupportDecoder(decodeName)) {
                    ZJLog.i(TAG, "MediaCodec.createByCodecName(decodeName) decodeName = " + decodeName + " isBottom = " + isBottom);
                    videoDecoder = MediaCodec.createByCodecName(decodeName);
                } else {
                    ZJLog.i(TAG, "MediaCodec.createDecoderByType(mimeType) mimeType = " + mime + " isBottom = " + isBottom);
                    videoDecoder = MediaCodec.createDecoderByType(mime);
                }
            }

            MediaCodecInfo mediaCodecInfo = videoDecoder.getCodecInfo();

            // The color format chosen here is the one init later writes into the MediaFormat.
            if (mediaCodecInfo != null) {
                selectColorFormat = selectColorFormat(mediaCodecInfo, mime);
                isSemiPlanarYUV = isSemiPlanarYUV(selectColorFormat);
                ZJLog.i(TAG, "create MediaCodec isBottom = " + isBottom
                        + " codecInfo = " + mediaCodecInfo.getName()
                        + " isEncoder = " + mediaCodecInfo.isEncoder()
                        + " isSemiPlanarYUV = " + isSemiPlanarYUV
                        + " SupportTypes = " + Arrays.toString(mediaCodecInfo.getSupportedTypes()));
            } else {
                ZJLog.i(TAG, "create MediaCodec codecInfo = null isBottom = " + isBottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e(TAG, "init hard decoder failed:" + e);
        }
    }

    /**
     * Loads a vendor build-info class by reflection and returns true only if its static getOsBrand
     * returns "harmony". The class must also come from a loader whose parent is null. A missing
     * class or any reflection failure gives false.
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            if (buildExClass != null) {
                Method osBrand = buildExClass.getMethod("getOsBrand");
                ClassLoader classLoader = buildExClass.getClassLoader();
                if (osBrand != null && classLoader != null && classLoader.getParent() == null){
                    // getOsBrand 为静态方法
                    return "harmony".equals(osBrand.invoke(buildExClass));
                }
            }
        }catch (Exception ignored){}
        return false;
    }

    /**
     * Collects every decoder whose supported type string contains mimeType. It returns the first
     * one whose name contains the matching software component name for this codec type, or "" if
     * none does.
     */
    public String getSupportCodec() {
        // 视频
        List<MediaCodecInfo> mediaCodecInfoList = new ArrayList<>();
        MediaCodecList allCodecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfoInstance = allCodecs.getCodecInfos();
        for (MediaCodecInfo codecInfo : codecInfoInstance) {
            if (codecInfo.isEncoder()) {
                continue;
            }
            //是否支持当前mimeType
            boolean mediaType = false;
            //遍历codecInfo所有Type
            for (String type : codecInfo.getSupportedTypes()) {
                if (type.contains(mimeType)) {
                    mediaType = true;
                    break;
                }
            }
            if (mediaType) {
                mediaCodecInfoList.add(codecInfo);
            }
        }

        for (MediaCodecInfo codecInfo : mediaCodecInfoList) {
            ZJLog.i("OTTSupportCodec", "CodecInfoInstance codecInfo " + codecInfo.getName() + " encoder = " + codecInfo.isEncoder() + " SupportTypes = " + Arrays.toString(codecInfo.getSupportedTypes()));

            // Groups as (h265 && hevc-name) || (!h265 && h264-name) because && binds tighter than
            // ||, so only the name for the current type can match.
            if(h265 && codecInfo.getName().contains("OMX.google.hevc.decoder") || !h265 && codecInfo.getName().contains("OMX.google.h264.decoder")){
                return codecInfo.getName();
            }
        }

        return "";
    }

    /**
     * No output surface is given, so decoded frames stay in codec buffers and are read back as
     * Image objects by the decode methods.
     */
    public void init(int width, int height) {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, selectColorFormat);
        ZJLog.i(TAG, "format:" + format);
        videoDecoder.configure(format, null, null, 0);
        videoDecoder.start();
    }

    /**
     * Matches the full component name without regard to case across every codec on the device,
     * encoders included.
     */
    public static boolean isSupportDecoder(String name) {
        String str = name.toLowerCase();
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (str.equals(codecInfo.getName().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues one input frame and polls for output once. It returns -2 if no input buffer frees up
     * within 5 s, -1 if the input buffer is null, and otherwise outputFrameCount. When no output
     * is ready, the count is unchanged from the last call, so callers detect a new picture by
     * comparing counts.
     */
    public int decodeFramesToImage(byte[] h264Frame, int length, long timestamp,
                                   byte[] y, byte[] u, byte[] v, byte[] uv, int[] getWH) {
        try {
            Log.d(TAG, "decodeFramesToImage: h264Frame:"+h264Frame);
            Log.d(TAG, "decodeFramesToImage: length:"+length+"//timestamp:"+timestamp+"//y:"+y.toString()+"//u:"+u.toString()+"//v:"+v.toString()+"//uv:"+uv.toString()+"//getWH:"+getWH.toString());
            int inputBufferId = videoDecoder.dequeueInputBuffer(INPUT_DEFAULT_TIMEOUT_US);
            if (inputBufferId < 0) {
                //inputBufferId Exception
                ZJLog.e(TAG, "decodeFramesToImage: inputBufferId cant be used, switch soft decoder!");
                return -2;
            }
            ByteBuffer inputBuffer = videoDecoder.getInputBuffer(inputBufferId);
            if (inputBuffer == null) {
                ZJLog.e(TAG, "decodeFramesToImage: inputBuffer is null");
                return -1;
            }
            inputBuffer.clear();
            // A negative length queues an empty buffer flagged end-of-stream instead of frame
            // data.
            if (length >= 0) {
                // If length exceeds h264Frame or the input buffer's capacity, put throws and the
                // catch below turns the result into -1.
                inputBuffer.put(h264Frame, 0, length);
            }
            if (length < 0) {
                videoDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                videoDecoder.queueInputBuffer(inputBufferId, 0, length, timestamp, 0);
            }

            int outputBufferId = videoDecoder.dequeueOutputBuffer(bufferInfo, OUTPUT_DEFAULT_TIMEOUT_US);
            if (outputBufferId >= 0) {
                // A zero-size output buffer holds no picture and is released without copying.
                if (bufferInfo.size > 0) {//排除空帧
                    outputFrameCount++;
                    Image image = videoDecoder.getOutputImage(outputBufferId);
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        if (isSemiPlanarYUV) {
                            ByteBuffer yBuffer = planes[0].getBuffer();
                            ByteBuffer uvBuffer = planes[1].getBuffer();
                            int ySize = yBuffer.remaining();
                            int uvSize = uvBuffer.remaining();

                            // Copies whichever is smaller, the plane or the array. With a
                            // 3000-byte plane and a 2000-byte y, get(y) copies 2000 bytes. With a
                            // 4000-byte y, 3000 bytes are copied and the last 1000 keep old data.
                            // Plane bytes are copied as they are, row padding included.
                            if (ySize < y.length) {
                                yBuffer.get(y, 0, ySize);
                            } else {
                                yBuffer.get(y);
                            }

                            if (uvSize < uv.length) {
                                uvBuffer.get(uv, 0, uvSize);
                            } else {
                                uvBuffer.get(uv);
                            }
                        }else{
                            ByteBuffer yBuffer = planes[0].getBuffer();
                            ByteBuffer uBuffer = planes[1].getBuffer();
                            ByteBuffer vBuffer = planes[2].getBuffer();

                            int ySize = yBuffer.remaining();
                            int uSize = uBuffer.remaining();
                            int vSize = vBuffer.remaining();

                            if (ySize < y.length) {
                                yBuffer.get(y, 0, ySize);
                            } else {
                                yBuffer.get(y);
                            }

                            if (uSize < u.length) {
                                uBuffer.get(u, 0, uSize);
                            } else {
                                uBuffer.get(u);
                            }

                            if (vSize < v.length) {
                                vBuffer.get(v, 0, vSize);
                            } else {
                                vBuffer.get(v);
                            }
                        }

                        // The crop rectangle's right and bottom edges are reported as width and
                        // height, which equal the picture size when the crop starts at 0,0.
                        getWH[0] = image.getCropRect().right;
                        getWH[1] = image.getCropRect().bottom;
                        // The Image must be closed before its output buffer is released back to
                        // the codec.
                        image.close();
                    } else {
                        ZJLog.e(TAG, "decodeFramesToImage: image is null");
                        outputFrameCount = -1;
                    }

                    // No surface was configured in init, so the render flag does not display
                    // anything.
                    videoDecoder.releaseOutputBuffer(outputBufferId, bufferInfo.size != 0);
                } else {
                    ZJLog.e(TAG, "decodeFramesToImage: bufferInfo.size < 0 ");
                    videoDecoder.releaseOutputBuffer(outputBufferId, false);
                }
            } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat mediaFormat = videoDecoder.getOutputFormat();
                int newSelectedColorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                if (selectColorFormat != newSelectedColorFormat) {
                    selectColorFormat = newSelectedColorFormat;
                    isSemiPlanarYUV = isSemiPlanarYUV(newSelectedColorFormat);
                    mediaFormatChangeCallback.onMediaFormatChanged(isSemiPlanarYUV);
                    ZJLog.i(TAG, "encoder output format changed: " + mediaFormat + ",isSemiPlanarYUV:" + isSemiPlanarYUV);
                }
            } else if (outputBufferId != MediaCodec.INFO_TRY_AGAIN_LATER) {
                outputFrameCount = -1;
                ZJLog.e(TAG, "decodeFramesToImage: err outputBufferId:" + outputBufferId + " isBottom = " + isBottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e(TAG, "decode frame error:" + Arrays.toString(e.getStackTrace()) + " e = " + e.getMessage());
            outputFrameCount = -1;
        }

        return outputFrameCount;
    }


    /**
     * Queues one frame, then drains output until the codec reports try-again-later or an
     * end-of-stream buffer. It returns 1 if at least one picture was copied, -1 if none was or on
     * any exception, and -2 if no input buffer was free. When several pictures come out in one
     * drain, the arrays end up holding the last one.
     */
    public int decodeFrame(byte[] h264Frame, int length, long timestamp,
                           byte[] y, byte[] u, byte[] v, byte[] uv, int[] getWH) {
        boolean isImageGenerated = false;

        try {
            int inputBufferId = videoDecoder.dequeueInputBuffer(INPUT_DEFAULT_TIMEOUT_US);
            if (inputBufferId < 0) {
                //inputBufferId Exception
                return -2;
            }
            ByteBuffer inputBuffer = videoDecoder.getInputBuffer(inputBufferId);
            if (inputBuffer == null) {
                ZJLog.e(TAG, "decodeFramesToImage: inputBuffer is null");
                return -1;
            }
            inputBuffer.clear();
            if (length >= 0) {
                inputBuffer.put(h264Frame, 0, length);
            }
            if (length < 0) {
                // The caller's timestamp is not used; presentation time comes from the monotonic
                // clock in microseconds (nanoTime / 1000).
                videoDecoder.queueInputBuffer(inputBufferId, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                videoDecoder.queueInputBuffer(inputBufferId, 0, length, System.nanoTime() / 1000, 0);
            }

            int outIndex;
            while (true) {
                outIndex = videoDecoder.dequeueOutputBuffer(bufferInfo, OUTPUT_DEFAULT_TIMEOUT_US);

                if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;
                }
                if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    continue;
                }
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat mediaFormat = videoDecoder.getOutputFormat();
                    int newSelectedColorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    if (selectColorFormat != newSelectedColorFormat) {
                        selectColorFormat = newSelectedColorFormat;
                        isSemiPlanarYUV = isSemiPlanarYUV(newSelectedColorFormat);
                        mediaFormatChangeCallback.onMediaFormatChanged(isSemiPlanarYUV);
                    }
                    continue;
                }
                // Any other negative code just polls again; only try-again-later or end-of-stream
                // ends the loop.
                if (outIndex < 0) {
                    continue;
                }

                // Codec-config buffers carry stream parameters rather than a picture, so their
                // size is zeroed to skip the copy.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size > 0) {
                    Image image = videoDecoder.getOutputImage(outIndex);
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        if (isSemiPlanarYUV) {
                            ByteBuffer yBuffer = planes[0].getBuffer();
                            ByteBuffer uvBuffer = planes[1].getBuffer();
                            int ySize = yBuffer.remaining();
                            int uvSize = uvBuffer.remaining();

                            if (ySize < y.length) {
                                yBuffer.get(y, 0, ySize);
                            } else {
                                yBuffer.get(y);
                            }

                            if (uvSize < uv.length) {
                                uvBuffer.get(uv, 0, uvSize);
                            } else {
                                uvBuffer.get(uv);
                            }
                        }else{
                            ByteBuffer yBuffer = planes[0].getBuffer();
                            ByteBuffer uBuffer = planes[1].getBuffer();
                            ByteBuffer vBuffer = planes[2].getBuffer();

                            int ySize = yBuffer.remaining();
                            int uSize = uBuffer.remaining();
                            int vSize = vBuffer.remaining();

                            if (ySize < y.length) {
                                yBuffer.get(y, 0, ySize);
                            } else {
                                yBuffer.get(y);
                            }

                            if (uSize < u.length) {
                                uBuffer.get(u, 0, uSize);
                            } else {
                                uBuffer.get(u);
                            }

                            if (vSize < v.length) {
                                vBuffer.get(v, 0, vSize);
                            } else {
                                vBuffer.get(v);
                            }
                        }

                        getWH[0] = image.getCropRect().right;
                        getWH[1] = image.getCropRect().bottom;
                        image.close();
                        isImageGenerated = true;
                    }
                }
                // Every dequeued buffer is handed back, with or without a picture, so the codec
                // does not run out of output buffers.
                videoDecoder.releaseOutputBuffer(outIndex, false);
                // Checked after release so the final end-of-stream buffer is still returned to the
                // codec before leaving.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return isImageGenerated ? 1 : -1;
    }

    public void start() {
        try {
            if (videoDecoder != null) {
                ZJLog.i(TAG, "start mediacodec");
                videoDecoder.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs when a decoder exists; the codec is actually stopped in release.
     */
    public void stop() {
        try {
            if (videoDecoder != null) {
                ZJLog.i(TAG, "stop mediacodec");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops all queued input and pending output; exceptions are printed and swallowed.
     */
    public void flush() {
        try {
            if (videoDecoder != null) {
                ZJLog.i(TAG, "flush mediacodec");
                videoDecoder.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the reference makes a second release do nothing. Decode calls after this throw
     * inside their try blocks and return -1.
     */
    public void release() {
        try {
            if (videoDecoder != null) {
                ZJLog.i(TAG, "release mediacodec isBottom = " + isBottom);
                videoDecoder.stop();
                videoDecoder.release();
                videoDecoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first encoder, not decoder, whose supported types match mimeType without regard
     * to case, or null if none does.
     */
    private MediaCodecInfo selectCodecInfo(String mimeType) {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * On the two matched models, semi-planar YUV420 is forced. Otherwise the codec's color formats
     * are sorted ascending and the first recognized one wins, so a codec listing both
     * COLOR_FormatYUV420Planar and COLOR_FormatYUV420SemiPlanar gets Planar, whose constant is
     * smaller.
     */
    private int selectColorFormat(MediaCodecInfo mediaCodecInfo, String mimeType) {
        int selectedColorFormat;
        String model = Build.MODEL;
        if (model.contains("FLA-AL10") || model.contains("PDNM00")) {
            selectedColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            ZJLog.e(TAG, "use format 21 MODEL:"+model);
        } else {
            int[] cap = mediaCodecInfo.getCapabilitiesForType(mimeType).colorFormats;
            // Sorting changes the array that getCapabilitiesForType returned, and picks by numeric
            // value rather than by the codec's listed preference.
            Arrays.sort(cap);
            selectedColorFormat = 0;
            for (int color_format : cap) {
                if (isRecognizedFormat(color_format)) {
                    selectedColorFormat = color_format;
                    break;
                }
            }
        }
        // Zero means no listed format was recognized, and then a fixed vendor format constant is
        // used instead.
        if (selectedColorFormat == 0) {
            ZJLog.e(TAG, "couldn't find a good color format for " + mediaCodecInfo.getName() + " / " + mimeType);
            selectedColorFormat = 2135033992;
        }
        return selectedColorFormat;
    }

    private void showSupportedColorFormat(int[] supportedColorList) {
        for (int colorFormat : supportedColorList) {
            ZJLog.i(TAG, "showSupportedColorFormat: " + colorFormat + "\t");
        }
    }

    /**
     * Calls the callback at once with the current layout, so the caller learns it before the first
     * frame; the argument must not be null.
     */
    public void setMediaFormatChangeCallback(MediaFormatChangeCallback mediaFormatChangeCallback) {
        this.mediaFormatChangeCallback = mediaFormatChangeCallback;
        this.mediaFormatChangeCallback.onMediaFormatChanged(isSemiPlanarYUV);
    }

    /**
     * Written when the codec is created and whenever output reports a new format; init reads it as
     * KEY_COLOR_FORMAT.
     */
    private int selectColorFormat;

    /**
     * Chooses between the two-plane copy into y and uv and the three-plane copy into y, u and v.
     */
    private boolean isSemiPlanarYUV;

    /**
     * Accepts the standard planar, packed-planar, semi-planar, packed-semi-planar and flexible
     * YUV420 formats plus one vendor semi-planar format.
     */
    private boolean isRecognizedFormat(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                return true;
            case ImageFormat.COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m:
                return true;
            default:
                return false;
        }
    }

    /**
     * Formats not listed here, including Planar and Flexible, are copied as three separate planes,
     * which needs the Image to expose three planes.
     */
    private boolean isSemiPlanarYUV(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
            case ImageFormat.COLOR_INTEL_FormatYUV420PackedSemiPlanar:
            case ImageFormat.COLOR_INTEL_FormatYUV420PackedSemiPlanar_Tiled:
            case ImageFormat.COLOR_SEC_FormatNV12Tiled:
            case ImageFormat.COLOR_QCOM_FORMATYUV420PackedSemiPlanar32mMultiView:
            case ImageFormat.COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m:
            case ImageFormat.COLOR_QCOM_FormatYUV420PackedSemiPlanar64x32Tile2m8ka:
            case ImageFormat.COLOR_QCOM_FormatYUV420PackedSemiPlanar16m2ka:
            case ImageFormat.COLOR_QCOM_FormatYVU420PackedSemiPlanar32m4ka:
            case ImageFormat.COLOR_SEC_FormatNV12TPhysicalAddress:
            case ImageFormat.COLOR_SEC_FormatNV12LPhysicalAddress:
            case ImageFormat.COLOR_SEC_FormatNV12LVirtualAddress:
                return true;
            default:
                return false;
        }
    }

    /**
     * Empty because output is polled directly in the decode methods rather than delivered through
     * callbacks.
     */
    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
    }


    /**
     * Vendor color-format constants that MediaCodecInfo.CodecCapabilities does not define, used by
     * the two format checks above.
     */
    private class ImageFormat {
        private static final int COLOR_INTEL_FormatYUV420PackedSemiPlanar = 0x7FA00E00;
        private static final int COLOR_INTEL_FormatYUV420PackedSemiPlanar_Tiled = 0x7FA00F00;
        private static final int COLOR_TI_FormatYUV420PackedSemiPlanar = 0x7f000100;
        private static final int COLOR_SEC_FormatNV12TPhysicalAddress = 0x7f000001;
        private static final int COLOR_SEC_FormatNV12LPhysicalAddress = 0x7F000002;
        private static final int COLOR_SEC_FormatNV12LVirtualAddress = 0x7F000003;
        private static final int COLOR_SEC_FormatNV21LPhysicalAddress = 0x7F000010;
        private static final int COLOR_SEC_FormatNV21Linear = 0x7F000011;
        private static final int COLOR_SEC_FormatNV12Tiled = 0x7FC00002;
        private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;
        private static final int COLOR_QCOM_FormatYUV420PackedSemiPlanar16m2ka = 0x7FA30C02;
        private static final int COLOR_QCOM_FormatYUV420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;
        private static final int COLOR_QCOM_FormatYVU420PackedSemiPlanar32m4ka = 0x7FA30C01;
        private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32mMultiView = 0x7FA30C05;
    }
}
