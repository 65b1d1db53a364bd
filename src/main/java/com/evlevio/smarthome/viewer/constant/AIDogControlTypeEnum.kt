/*
 * Direction codes, each a distinct bit value, linked to constants. valueOfInt is an instance
 * method and returns UNKNOWN for any unlisted code, such as 3.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * FileName : AIDogControlTypeEnum
 * Description : 方向
 */
enum class AIDogControlTypeEnum(private val value: Int) {

    UNKNOWN(-1), STOP(0), FORWARD(1), BACK(2), LEFT(4), RIGHT(8);

    fun intValue() = value

    fun valueOfInt(value: Int): AIDogControlTypeEnum{
        return when(value){
            0-> STOP
            1-> FORWARD
            2-> BACK
            4-> LEFT
            8-> RIGHT
            else-> UNKNOWN
        }
    }
}
