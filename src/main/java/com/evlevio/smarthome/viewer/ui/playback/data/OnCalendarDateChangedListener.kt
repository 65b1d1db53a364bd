/*
 * Callback receiving the start time text of the selected calendar date.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 日期点击后选中完成，对外提供的接口
 */
interface OnCalendarDateChangedListener {
    fun onCurrDateChanged(dateStartTime: String)
}
