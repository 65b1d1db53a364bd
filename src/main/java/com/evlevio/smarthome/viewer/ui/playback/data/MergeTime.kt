/*
 * Holds one merged time segment's start, end and duration; toString prints start-end.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 表示一段时间内的时分秒，该时间的时分秒以60进制
 */
data class MergeTime(var startTime: DateTimeHMS, var endTime: DateTimeHMS, var allSecond: Int = 0) {
    override fun toString(): String {
        return "${startTime.timeText}-${endTime.timeText}"
    }
}
