/*
 * Receives the video list's tapped event and its chosen download events.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui

import com.evlevio.smarthome.viewer.bean.config.EventBean

interface OnVideoListCallback {
    fun downloadEventList(downloadEventList: List<EventBean>)
    fun clickEventItem(eventBean: EventBean)
}
