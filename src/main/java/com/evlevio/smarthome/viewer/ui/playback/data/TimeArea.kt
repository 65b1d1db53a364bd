/*
 * Holds one timeline span: its start and end, their difference in seconds, a drawn height and a
 * position index.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class TimeArea(
    var endTime: DateTimeHMS,         // 结束时间
    var startTime: DateTimeHMS,       // 起始时间
    var allSecond: Int,         // 时间差  秒数
    var height: Int,            // 高度
    var findIndex: Int        // 所在的位置
) {
    /**
     * Prints only the span and its index.
     */
    override fun toString(): String {
        return "TimeArea(${startTime.timeText}-${endTime.timeText}, index=$findIndex)"
    }
}
