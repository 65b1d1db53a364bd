/*
 * Holds a merged event span; allSecond defaults to 0 and is not computed from the start and end
 * times here.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.EventBean

/**
 *
 * 合并后的事件Bean
 *
 */
data class MergeEventTime(
    var startTime: DateTimeHMS,    //开始时间
    var endTime: DateTimeHMS,      //结束时间
    var allSecond: Int = 0,


    var eventBean: EventBean,    //开始时间的具体事件
) {
    override fun toString(): String {
        return "MergeEventTime(startTime=$startTime, endTime=$endTime, allSecond=$allSecond, eventBean=$eventBean)"
    }
}
