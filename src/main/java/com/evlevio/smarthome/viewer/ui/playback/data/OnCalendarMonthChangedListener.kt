/*
 * Callback receiving the year and month the calendar scrolled to.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 滑动日历，月份发生变化后，对外提供的接口
 */
interface OnCalendarMonthChangedListener {
    fun onCurMonthChanged(year: Int, month: Int)
}
