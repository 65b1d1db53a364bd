/*
 * Encodes raw frames to H.265 with X265Encoder and pushes each encoded buffer to the SDK stream
 * through writePushVideoFrame, marking key frames with 1 and others with 0. When
 * NativeMedia.VIDEO_265_RECORD_FLAG is set, it also appends every raw input to video.yuv and every
 * encoded buffer to video.h265 under filesDir/Care. Callers construct it, call initEncoderConfig
 * with the frame size, feed frames through encoder265 and finish with release. Frames passed
 * before initEncoderConfig are dropped.
 */
package com.evlevio.smarthome.viewer.ui.cameraview.encoder

import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.business.impl.NativeMedia
import com.xm.x256forandroid.X265Encoder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class X265EncoderHelper {
    private var BYTE_PATH: String? = null
    private var YUV_BYTE_PATH: String? = null
    private val x265Encoder: X265Encoder
    private var videoOutPutStream: FileOutputStream? = null
    private var YUV_videoOutPutStream: FileOutputStream? = null
    /**
     * Set only by initEncoderConfig and never cleared; encoder265 returns early while it is false.
     */
    private var initSuccess: Boolean = false;

    init {
        if (NativeMedia.VIDEO_265_RECORD_FLAG) {
            BYTE_PATH =
                ApplicationProxy.application.filesDir
                    .absolutePath + "/Care/video.h265"
            YUV_BYTE_PATH = ApplicationProxy.application.filesDir
                .absolutePath + "/Care/video.yuv"
            try {
                Log.i("xxxxxx", "bytePath = $BYTE_PATH")
                var file = File(BYTE_PATH)
                // A non-empty dump from an earlier run is deleted so createNewFile starts a fresh
                // file. An IOException anywhere in this block is only logged and leaves the
                // unopened streams null, which makes the later writes skip.
                if (file.exists()) {
                    if (file.length() > 0) {
                        file.delete()
                    }
                }
                file.createNewFile()
                videoOutPutStream = FileOutputStream(file)

                file = File(YUV_BYTE_PATH)
                if (file.exists()) {
                    if (file.length() > 0) {
                        file.delete()
                    }
                }
                file.createNewFile()
                YUV_videoOutPutStream = FileOutputStream(file)
            } catch (e: IOException) {
                Log.i("xxxxxx", "exception = ${e.message}")
                e.printStackTrace()
            }
        }
        // Called by the encoder for each encoded buffer; the buffer is dumped to file before it is
        // pushed, and the push result is only logged.
        x265Encoder = X265Encoder { dst_buf, isI ->
            writeFile(dst_buf)
            val ret = ZJViewerSdk.getInstance().streamInstance.writePushVideoFrame(dst_buf, dst_buf.size, if(isI) 1 else 0)
            Log.i(
                "xxxxxx",
                "writePushVideoFrame ret = $ret length = ${dst_buf.size} isI = $isI t = ${Thread.currentThread()}"
            )
        }
    }


    fun initEncoderConfig(width: Int, height: Int) {
        x265Encoder.initEncoder(
            width, height,
            50, 25
        )
        initSuccess = true
    }

    fun encoder265(byteArray: ByteArray) {
        if(!initSuccess){
            return
        }
        if (NativeMedia.VIDEO_265_RECORD_FLAG) {
            try {
                // The raw frame is dumped before encoding, so video.yuv holds exactly what was
                // handed to the encoder.
                if (YUV_videoOutPutStream != null) YUV_videoOutPutStream!!.write(
                    byteArray
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        x265Encoder.encode265(byteArray)
    }

    private fun writeFile(videoArray: ByteArray) {
        if (NativeMedia.VIDEO_265_RECORD_FLAG) {
            try {
                if (videoOutPutStream != null) videoOutPutStream!!.write(
                    videoArray
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun release() {
        // The encoder is destroyed before the dump streams are closed. Each stream is set to null
        // so later writes skip it, and close failures are ignored.
        x265Encoder.destoryEncoder()
        if (NativeMedia.VIDEO_265_RECORD_FLAG) {
            try {
                if (videoOutPutStream != null) {
                    videoOutPutStream!!.close()
                    videoOutPutStream = null
                }
            } catch (ignored: IOException) {
            }
            try {
                if (YUV_videoOutPutStream != null) {
                    YUV_videoOutPutStream!!.close()
                    YUV_videoOutPutStream = null
                }
            } catch (ignored: IOException) {
            }
        }
    }
}
