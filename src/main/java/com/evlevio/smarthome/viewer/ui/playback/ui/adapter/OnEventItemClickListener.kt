/*
 * Callbacks fired when a timeline row is tapped: one for a row grouping several events, one for a
 * single event.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.adapter

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.ui.playback.data.HourEventModel

interface OnEventItemClickListener {
    fun onEventListClick(
        hourEventList: List<HourEventModel>,
        eventSize: Int,
        position: Int
    )

    fun onSingleEventClick(eventBean: EventBean, position: Int)
}
