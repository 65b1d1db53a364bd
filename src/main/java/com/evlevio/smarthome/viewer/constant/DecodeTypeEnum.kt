/*
 * Decoder choices with int codes. valueOfInt returns HARD_GOOGLE both for code 0 and for any
 * unknown code, such as 7.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * FileName : DecodeTypeEnum
 * Description : 解码类型
 */
enum class DecodeTypeEnum(private val value: Int) {

    HARD_GOOGLE(0), HARD_DEFAULT(1), SOFT_DECODE(2);

    fun intValue() = value

    fun valueOfInt(value: Int): DecodeTypeEnum {
        return when (value) {
            0 -> HARD_GOOGLE
            1 -> HARD_DEFAULT
            2 -> SOFT_DECODE
            else -> HARD_GOOGLE
        }
    }
}
