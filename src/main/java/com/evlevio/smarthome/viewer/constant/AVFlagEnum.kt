/*
 * Audio and video flag codes, where 3 means both. valueOfInt returns VIDEO_AUDIO for any unknown
 * code, so a constant is always returned.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * FileName : AVFlagEnum
 * Description : 音视频标记
 */
enum class AVFlagEnum(var type:Int) {
    VIDEO(1),
    AUDIO(2),
    VIDEO_AUDIO(3);

    fun valueOfInt(value: Int): AVFlagEnum {
        return when (value) {
            1 -> AVFlagEnum.VIDEO
            2 -> AVFlagEnum.AUDIO
            3 -> AVFlagEnum.VIDEO_AUDIO
            else -> AVFlagEnum.VIDEO_AUDIO
        }
    }
}
