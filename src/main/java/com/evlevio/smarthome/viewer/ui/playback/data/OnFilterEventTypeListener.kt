/*
 * Callbacks for applying the chosen event-type filters and for clicking a locked event item.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

interface OnFilterEventTypeListener {
    fun filterEventType(filterEventList: List<PBEventFilterBean>)
    /**
     * 参数:当前解锁事件ID
     */
    fun onLockItemClick(eventId: Int)
}
