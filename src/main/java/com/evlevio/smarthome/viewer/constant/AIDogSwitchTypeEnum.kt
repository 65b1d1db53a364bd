/*
 * Radar and lighting switch states. valueOfInt maps 0 and 1 and returns UNKNOWN for every other
 * code.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * FileName : AIDogSwitchTypeEnum
 * Description : 雷达、照明开关状态
 */

enum class AIDogSwitchTypeEnum(private val value: Int) {

    UNKNOWN(-1), CLOSE(0), INITIATE(1);

    fun intValue() = value

    fun valueOfInt(value: Int): AIDogSwitchTypeEnum {
        return when (value) {
            0 -> CLOSE
            1 -> INITIATE
            else -> UNKNOWN
        }
    }
}
