/*
 * Holds a Status flag, time fields and a TimeSchedule list; isOpen is true only when Status is
 * exactly "1", and callers work on the first schedule entry.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.text.TextUtils

data class DeviceStatusAlarmBuss(
    var Status: String = "0",
    var TimeArea: String = "",
    var TimeZone: String = "",
    private var Schedule: List<TimeSchedule> = mutableListOf<TimeSchedule>().apply { add(TimeSchedule()) }
) {
    // An empty schedule yields a single default entry, which is not stored
    fun getScheduleList(): List<TimeSchedule> {
        if (Schedule.isEmpty()) {
            return mutableListOf<TimeSchedule>().apply { add(TimeSchedule()) }
        }
        return Schedule
    }

    fun getFirstSchedule(): TimeSchedule {
        // Cannot fail on an empty list, since a default entry is returned.
        return getScheduleList()[0]
    }

    fun setFirstSchedule(schedule: TimeSchedule) {
        // Replaces the whole list, dropping any other entries.
        val list = mutableListOf<TimeSchedule>()
        list.add(schedule)
        Schedule = list
    }

    fun isOpen(): Boolean {
        return TextUtils.equals(Status, "1")
    }

}
