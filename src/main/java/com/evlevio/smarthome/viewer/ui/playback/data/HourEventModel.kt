/*
 * Wraps an event as a multi-type list entry with an hour and a selection flag.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evlevio.smarthome.viewer.bean.config.EventBean

/**
 * 每个小时都有事件
 */
data class HourEventModel(
    val eventBean: EventBean,
    val hour: Int = -1,
    var isSelected: Boolean = false
) : MultiItemEntity {

    /**
     * Hour -1, the default, gives item type 0; any other hour, such as 5, gives 1.
     */
    override val itemType: Int = if (hour == -1) 0 else 1
    override fun toString(): String {
        return "HourEventModel(eventBean=$eventBean, hour=$hour, isSelected=$isSelected)"
    }


}
