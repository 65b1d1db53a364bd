/*
 * One event-type filter option: id, icon resource, name, selection and lock flags; toString prints
 * a compact summary.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 事件类型筛选bean
 */
data class PBEventFilterBean(
    var eventId: Int,
    var icRes: Int,
    var eventName: String,
    var isSelected: Boolean,
    var isLock: Boolean
) {
    override fun toString(): String {
        return "eFilter(eId=$eventId, eName='$eventName', isSelected=$isSelected, isLock=$isLock)"
    }
}
