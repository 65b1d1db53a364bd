/*
 * Callbacks requesting a recording download for a start–end range or for an event list, each
 * flagged as cloud or not.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.EventBean

/**
 * 按时间段或事件列表下载录像
 */
interface OnDownloadListener {
    fun onDownloadByRangeTime(startTime: String, endTime: String, isCloud: Boolean)
    fun onDownloadByEventList(eventList: List<EventBean>, isCloud: Boolean)
}
