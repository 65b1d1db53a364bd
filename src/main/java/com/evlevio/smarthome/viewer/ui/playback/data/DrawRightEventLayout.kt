/*
 * Holds an end time, event lists and event ids, plus a top margin and integer layout values that
 * default to zero.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.EventBean

data class DrawRightEventLayout(
    var endTime: DateTimeHMS,
    var eventList: MutableList<EventBean>,
    var hourEventList: MutableList<HourEventModel>,
    var eventIdList: MutableList<Int>,
    var topMargin: Float,
    var viewTopMargin: Int = 0,
    var height: Int = 0,
    var distanceTop: Int = 0
)
