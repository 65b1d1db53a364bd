/*
 * Holds hour, minute and second and formats them once, at construction, as zero-padded "HH:mm:ss".
 * Converts them to seconds, so 01:02:03 gives 3723.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class DateTimeHMS(var hour: Int,  var minute: Int,  var second: Int) {

    var timeText: String = ""

    init {
        timeText = StringBuilder().append(if (hour < 10) "0${hour}" else "$hour").append(":")
            .append(if (minute < 10) "0${minute}" else "$minute").append(":")
            .append(if (second < 10) "0${second}" else "$second").toString()
    }

    fun handleToSecond(): Int {
        return hour * 60 * 60 + minute * 60 + second
    }

    override fun toString(): String {
        return timeText
    }
}
