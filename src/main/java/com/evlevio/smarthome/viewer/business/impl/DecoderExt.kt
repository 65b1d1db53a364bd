/*
 * Chooses a video decoder for each device from an int preference stored under the device id plus
 * "DECODE", which defaults to HARD_GOOGLE. getDeviceDecodeType reads that preference and checks it
 * against the platform codec list. After a decode failure, onFailChangeDecode steps the stored
 * choice down from HARD_GOOGLE to HARD_DEFAULT and then to SOFT_DECODE, and returns the new choice
 * for the caller to use.
 */
package com.evlevio.smarthome.viewer.business.impl

import android.media.MediaCodecList
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.constant.DecodeTypeEnum
import com.evlevio.smarthome.viewer.util.EasySP
import java.util.Locale

const val H264_DECODE_NAME = "OMX.google.h264.decoder"

const val H265_DECODE_NAME = "OMX.google.hevc.decoder"

fun getDeviceDecodeType(deviceId: String, isH265: Boolean): DecodeTypeEnum {
    val value = EasySP.init(ApplicationProxy.application).getInt(deviceId + "DECODE", DecodeTypeEnum.HARD_GOOGLE.intValue())
    // HARD_GOOGLE is kept only off HarmonyOS and only when the matching codec is listed. Otherwise
    // a stored HARD_GOOGLE falls through to SOFT_DECODE, not HARD_DEFAULT.
    if (!isHarmonyOS() && value == DecodeTypeEnum.HARD_GOOGLE.intValue()) {
        if (isH265) {
            if (isSupportGoogleDecoder(H265_DECODE_NAME)) {
                return DecodeTypeEnum.HARD_GOOGLE
            }
        } else {
            if (isSupportGoogleDecoder(H264_DECODE_NAME)) {
                return DecodeTypeEnum.HARD_GOOGLE
            }
        }
    }
    return if (value == DecodeTypeEnum.HARD_DEFAULT.intValue()) {
        DecodeTypeEnum.HARD_DEFAULT
    } else {
        DecodeTypeEnum.SOFT_DECODE
    }
}

fun putDeviceDecodeType(deviceId: String, decodeTypeEnum: DecodeTypeEnum) {
    EasySP.init(ApplicationProxy.application).putInt(deviceId + "DECODE", decodeTypeEnum.intValue())
}


fun isSupportGoogleDecoder(decoderName: String): Boolean {
    // Both names are lowercased with the same locale, so the match ignores case.
    val decoderNameForEquals = decoderName.lowercase(Locale.getDefault())
    MediaCodecList.getCodecCount().let {
        (0 until it).forEach { index ->
            val codecName = MediaCodecList.getCodecInfoAt(index).name
            if (codecName.lowercase(Locale.getDefault()) == decoderNameForEquals) {
                return true
            }
        }
    }
    return false
}

fun isHarmonyOS(): Boolean {
    return try {
        val buildExClz = Class.forName("com.huawei.system.BuildEx")
        val osBrand = buildExClz?.getMethod("getOsBrand")
        val classLoader = buildExClz?.classLoader
        // getOsBrand is invoked only when the class's loader has no parent. Any reflection failure
        // yields false.
        if (osBrand != null && classLoader != null && classLoader.parent == null) {
            "harmony" == osBrand(buildExClz)
        } else {
            false
        }
    } catch (e: Exception) {
        false
    }
}

fun onFailChangeDecode(deviceId: String): DecodeTypeEnum {
    val value = EasySP.init(ApplicationProxy.application).getInt(deviceId + "DECODE", DecodeTypeEnum.HARD_GOOGLE.intValue())

    // Each call steps down one level. HARD_GOOGLE becomes HARD_DEFAULT, and any other stored
    // value, including HARD_DEFAULT, becomes SOFT_DECODE.
    return if (value == DecodeTypeEnum.HARD_GOOGLE.intValue()) {
        putDeviceDecodeType(deviceId, DecodeTypeEnum.HARD_DEFAULT)
        DecodeTypeEnum.HARD_DEFAULT
    } else {
        putDeviceDecodeType(deviceId, DecodeTypeEnum.SOFT_DECODE)
        DecodeTypeEnum.SOFT_DECODE
    }
}
