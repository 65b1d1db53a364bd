/*
 * Holds the three message option codes and normalises any integer to one of them.
 */
package com.evlevio.smarthome.viewer.constant

import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmStatic

object MessageOptionType {

    const val FOR_EVENT = 0 // 事件消息;
    const val FOR_ALL = 1 // 全部消息;
    const val FOR_DAY = 2 // 全天录像消息;

    @Retention(AnnotationRetention.SOURCE)
    annotation class OptionType {}

    @JvmStatic
    fun getOptionType(type: Int): Int {
        // Only 1 and 2 pass through unchanged; any other input, such as 5 or -1, becomes 0
        // (FOR_EVENT).
        when (type) {
            FOR_ALL -> return 1
            FOR_DAY -> return 2
        }
        return 0
    }
}
