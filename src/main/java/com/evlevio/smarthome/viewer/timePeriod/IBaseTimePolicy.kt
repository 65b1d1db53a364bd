package com.evlevio.smarthome.viewer.timePeriod

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import java.util.Calendar

/**
 * Base of the timed policies (MultiLightTime): the members it overrides, and the week-day check.
 */
abstract class IBaseTimePolicy {
    abstract fun setTimePolicySwitch(isOpen: Boolean, callback: IResultCallback)
    abstract fun isTimePolicyOpen(): Boolean
    abstract fun isIncludeCurrentTime(): Boolean
    abstract fun deleteTimerPolicy(callback: IResultCallback)
    abstract fun saveTimerPolicy(timeBean: TimePolicyBean?, callback: IResultCallback)
    abstract fun saveDayLong(callback: IResultCallback)
    abstract fun isDayLong(): Boolean
    abstract fun isTimePeriod(): Boolean

    /** True when today's bit is set in [weekFlag] (bit 0 Sunday … bit 6 Saturday; 127 = every day). */
    protected fun contantWeekDay(weekFlag: Int): Boolean {
        val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        return weekFlag and (1 shl day) != 0
    }
}
