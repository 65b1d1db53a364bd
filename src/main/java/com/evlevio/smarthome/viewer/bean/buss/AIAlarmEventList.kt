/*
 * Wraps a list of alarm event items, empty by default.
 */
package com.evlevio.smarthome.viewer.bean.buss

import java.util.ArrayList

data class AIAlarmEventList(
    val EventList: List<AIAlarmEventItem> = ArrayList()
)
