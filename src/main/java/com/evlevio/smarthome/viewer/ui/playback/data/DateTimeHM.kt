/*
 * Holds an hour and minute and formats them once, at construction, as zero-padded "HH:mm" text.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class DateTimeHM( var hour: Int, var minute: Int) {

    var timeText: String = ""

    init {
        this.timeText = StringBuilder().append(if (hour < 10) "0${hour }" else "$hour").append(":")
            .append(if (minute < 10) "0${minute}" else "$minute").toString()
    }

    /**
     * 时间转秒
     */
    fun handleToSecond(): Int {
        // 23:59 maps to 86399, the day's last second, instead of 86340.
        return if (hour == 23 && minute == 59) 86399 else hour * 60 * 60 + minute * 60
    }

    override fun toString(): String {
        return timeText
    }

}
