/*
 * Callbacks that hide the event list's sub-video list, or show it for hour events.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 事件列表内会显示视频列表，响应收起与显示
 */
interface OnRightEventSubVideoListListener {
    fun hideVideoList()
    fun showSubVideoList(hourEventList: List<HourEventModel>, eventSize: Int)
}
