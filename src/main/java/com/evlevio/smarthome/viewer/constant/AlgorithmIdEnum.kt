/*
 * Algorithm ids with int codes. The codes skip 5 to 9 before BIRD at 10, and valueOfInt turns any
 * unlisted code into UNKNOWN.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * FileName : AlgorithmIdEnum
 * Description : 算法id
 */
enum class AlgorithmIdEnum(private val value: Int) {

    UNKNOWN(0), MOTION(1), HUMAN(2), FACE(3), RECOGNITION(4), BIRD(10);

    fun intValue() = value

    fun valueOfInt(value: Int): AlgorithmIdEnum {
        return when (value) {
            1 -> MOTION
            2 -> HUMAN
            3 -> FACE
            4 -> RECOGNITION
            10 -> BIRD
            else -> UNKNOWN
        }
    }

}
