/*
 * Lifting motor states with int codes. valueOfInt turns codes 0 to 2 into constants and any other
 * code, including -1, into UNKNOWN.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * FileName : AIDogMotorControlTypeEnum
 * Description : 举升电机状态
 */
enum class AIDogMotorControlTypeEnum(private val value: Int) {

    UNKNOWN(-1), STOP(0), FORWARD_LIFTING(1), BACK_LIFTING(2);

    fun intValue() = value

    fun valueOfInt(value: Int): AIDogMotorControlTypeEnum {
        return when (value) {
            0 -> STOP
            1 -> FORWARD_LIFTING
            2 -> BACK_LIFTING
            else -> UNKNOWN
        }
    }
}
