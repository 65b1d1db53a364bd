/*
 * Decodes H.264 or H.265, chosen by isH265, with a hardware MediaCodec that renders straight onto
 * a Surface. Construction creates the codec and prefers the named amlogic decoder; startDecode
 * then configures it with the constructor's size and the given Surface and starts it. After that,
 * decodeFrameX feeds one frame at a time, with flush and release to follow. Every method that
 * touches the codec locks on the instance, so feeding, flushing and releasing from different
 * threads run one at a time. decodeFrameX returns -2 when the codec is not ready or has no free
 * input buffer, -1 when no frame was rendered or an error occurred, and 0 when one frame was
 * rendered.
 */
package com.evlevio.smarthome.viewer.ui.optimize

import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Log
import android.view.Surface
import com.evlevio.smarthome.viewer.api.ZJLog
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Locale

class YHardDecoder(
    val isH265: Boolean,
    val videoWidth: Int,
    val videoHeight: Int
) {
    companion object {
        /**
         * Shared by all instances and read only in the constructor, so changing it affects only
         * decoders created afterwards.
         */
        var Force_Amlogic_Decoder = true
    }

    private val TAG = "YPStream" ;

    private var videoDecoder: MediaCodec? = null
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * 5,000,000 µs, so decodeFrameX may block up to 5 s waiting for an input buffer, while the
     * output wait below is 1 ms.
     */
    private val INPUT_DEFAULT_TIMEOUT_US: Long = 5000 * 1000
    private val OUTPUT_DEFAULT_TIMEOUT_US: Long = 1000
    private val mimeType: String = if (isH265) {
        MediaFormat.MIMETYPE_VIDEO_HEVC
    } else {
        MediaFormat.MIMETYPE_VIDEO_AVC
    }

    /**
     * Stays false if codec creation throws, in which case decodeFrameX always returns -2.
     */
    private var videoDecoderInitSuccess = false//是否初始化成功
    private var videoDecoderConfigureSuccess = false//是否配置成功
    private var bindSurface: Surface? = null

    init {
        synchronized(this@YHardDecoder) {
            try {
                val DECODER_NAME =
                    if (MediaFormat.MIMETYPE_VIDEO_HEVC == mimeType) {
                    "OMX.amlogic.hevc.decoder.awesome2"
                } else {
                    "OMX.amlogic.avc.decoder.awesome2"
                }

                // The amlogic decoder is used only when it is listed on the device and forcing is
                // on; otherwise the platform default decoder for the MIME type is created.
                videoDecoder = if (!isSupportDecoder(DECODER_NAME) || !Force_Amlogic_Decoder) {
                    MediaCodec.createDecoderByType(mimeType)
                } else {
                    MediaCodec.createByCodecName(DECODER_NAME)
                }

                val codecInfo = videoDecoder?.codecInfo;
                ZJLog.i(TAG, "codecInfo = " + codecInfo?.name + " SupportTypes = " +
                        Arrays.toString(codecInfo?.supportedTypes) + " Thread = " + Thread.currentThread())

                videoDecoderInitSuccess = true//是否初始化成功
            } catch (e: Exception) {
                e.printStackTrace()
                ZJLog.i(TAG, "initHardDecoder Error e = $e")
            }
        }
    }

    /**
     * Only logs and returns nothing. It walks every decoder, skipping encoders, whose supported
     * types contain mineType as a substring, and logs whether its capabilities can be read.
     */
    fun isCodeCAvailable(mineType: String) {
        val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
        for (codeInfo in mediaCodecList.codecInfos) {
            if (codeInfo.isEncoder) {
                continue
            }
            for (type in codeInfo.supportedTypes) {
                if (type.contains(mineType)) {
                    try {
                        codeInfo.getCapabilitiesForType(type)

                        ZJLog.i(
                            "xxxxxx", "support codecInfo = " + codeInfo.name + " SupportTypes = " +
                                    Arrays.toString(codeInfo.supportedTypes)
                        )
                    } catch (e: java.lang.Exception) {
                        ZJLog.i(
                            "xxxxxx", "Exception support codecInfo = " + codeInfo.name + " SupportTypes = " +
                                    Arrays.toString(codeInfo.supportedTypes) + " e = $e"
                        )
                    }

                }
            }
        }
    }

    /**
     * Matches the full codec name, ignoring case by lowercasing both sides with the default
     * locale.
     */
    private fun isSupportDecoder(decoderName: String): Boolean {
        var decoderName = decoderName
        decoderName = decoderName.lowercase(Locale.getDefault())
        val mediaCodecList = MediaCodecList.getCodecCount()
        for (i in 0 until mediaCodecList) {
            val name =
                MediaCodecList.getCodecInfoAt(i).name.lowercase(Locale.getDefault())
            if (name == decoderName) {
                return true
            }
        }
        return false
    }


    // 把SurfaceView的surface设置上去
    fun startDecode(surface: Surface) {
        // The Surface is kept so release can free it. If configure or start throws, the configure
        // flag stays false and decodeFrameX keeps returning -2.
        synchronized(this@YHardDecoder) {
            try {
                ZJLog.i(TAG, "startDecode -- configure surface Thread = " + Thread.currentThread())
                this.bindSurface = surface
                val format = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight)
                this.videoDecoder?.configure(format, surface, null, 0)
                this.videoDecoder?.start()
                videoDecoderConfigureSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
                ZJLog.i(TAG, "videoDecoder.configure Error e = $e")
            }
        }
    }

    fun decodeFrameX(videoFrame: ByteArray, length: Int): Int {
        synchronized(this@YHardDecoder) {
            if (!videoDecoderInitSuccess || !videoDecoderConfigureSuccess || this@YHardDecoder.videoDecoder == null) {
                Log.e(
                    TAG,
                    "decodeFrameX cannot decode init = " + videoDecoderInitSuccess + " configure = " +
                            videoDecoderConfigureSuccess + " decoder == null = " + (this@YHardDecoder.videoDecoder == null)
                )
                return -2
            }
            try {
                val inputBufferIndex: Int =
                    this@YHardDecoder.videoDecoder?.dequeueInputBuffer(INPUT_DEFAULT_TIMEOUT_US) ?: -1
                // No free input buffer within the timeout means this frame is dropped.
                if (inputBufferIndex < 0) {
                    Log.e(TAG, "dequeueInputBuffer error")
                    return -2
                }
                val inputBuffer: ByteBuffer? =
                    this@YHardDecoder.videoDecoder?.getInputBuffer(inputBufferIndex)
                if (inputBuffer == null) {
                    Log.e(TAG, "decodeFramesToImage: inputBuffer is null")
                    return -1
                }
                inputBuffer.clear()
                // A negative length signals end of stream: nothing is copied, and an empty buffer
                // is queued with the end-of-stream flag.
                if (length >= 0) inputBuffer.put(videoFrame, 0, length)

                if (length < 0) {
                    this@YHardDecoder.videoDecoder?.queueInputBuffer(
                        inputBufferIndex,
                        0,
                        0,
                        System.nanoTime() / 1000,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    )
                } else {
                    this@YHardDecoder.videoDecoder?.queueInputBuffer(
                        inputBufferIndex,
                        0,
                        length,
                        System.nanoTime() / 1000,
                        0
                    )
                }

                // At most one output buffer is taken per call, and negative indexes such as
                // try-again-later or format changes leave result true. For example, if the codec
                // has no frame ready within 1 ms, the input is still queued but the call returns
                // -1, and that frame comes out on a later call.
                val outputBufferIndex: Int =
                    this@YHardDecoder.videoDecoder!!.dequeueOutputBuffer(bufferInfo, OUTPUT_DEFAULT_TIMEOUT_US)
                var result = true
                while (outputBufferIndex >= 0 && bufferInfo.size >= 0) {
                    // Releasing with render set to true draws the buffer onto the bound Surface.
                    this@YHardDecoder.videoDecoder?.releaseOutputBuffer(outputBufferIndex, true)
                    result = false
                    break
                }
                return if (result) {
                    -1
                } else 0
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Log.e(
                    TAG,
                    "decode frame error length = " + length + " init = " + videoDecoderInitSuccess + " configure = " +
                            videoDecoderConfigureSuccess + " catch e = " + e.message
                )
            }
            return -1
        }
    }

    fun flush() {
        synchronized(this@YHardDecoder) {
            try {
                ZJLog.i(
                    TAG, "flush MediaCodeC --- init = $videoDecoderInitSuccess configure = " +
                            videoDecoderConfigureSuccess + " Thread = " + Thread.currentThread()
                )
                // Flushing is skipped unless the codec was both created and started, since
                // MediaCodec.flush needs a configured codec.
                if (videoDecoderInitSuccess && videoDecoderConfigureSuccess) {
                    this@YHardDecoder.videoDecoder?.flush()
                    ZJLog.i(TAG, "flush MediaCodeC finish Thread = " + Thread.currentThread())
                }
            } catch (e: java.lang.Exception) {
                ZJLog.i(TAG, "flush MediaCodeC --- e = " + e.message + " Thread = " + Thread.currentThread())
                e.printStackTrace()
            }
        }
    }

    fun release() {
        synchronized(this@YHardDecoder) {
            try {
                ZJLog.i(TAG, "release MediaCodeC Thread = " + Thread.currentThread())
                // The codec is stopped before it is released. The Surface passed to startDecode is
                // then released as well, so the caller must not reuse it.
                this@YHardDecoder.videoDecoder?.stop()
                this@YHardDecoder.videoDecoder?.release()
                bindSurface?.release()
                ZJLog.i(TAG, "release MediaCodeC finish Thread = " + Thread.currentThread())
            } catch (e: java.lang.Exception) {
                ZJLog.i(TAG, "release MediaCodeC --- e = " + e.message + " Thread = " + Thread.currentThread())
                e.printStackTrace()
            }

        }
    }

}
