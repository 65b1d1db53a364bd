/*
 * Playback constants and time helpers: integer codes for empty states, timeline versus event-list
 * mode, search direction and cloud or SD-card source. It also has extensions that turn "H:M:S"
 * strings and second counts into DateTimeHMS or DateTimeHM values, compare them, and format
 * seconds as text.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

//设备不在线
const val DEVICE_OFFLINE = 2

//无SD卡	sd卡状态变化
const val NO_SD_CARD = 1

//事件与录像均为空
const val EVENT_AND_RECORD_EMPTY = 0

//时间轴模式
const val TIME_LINE_MODE = 0

//事件列表模式
const val EVENT_LIST_MODE = 1

//查找时间的方向
const val FIND_TIME_NEXT = 0
const val FIND_TIME_NEXT_JUMP_CURR = 1
const val FIND_TIME_PRE = 2

//云存储的回放
const val TIMELINE_CLOUD = 0

//sd卡的回放
const val TIMELINE_CARD = 1

/**
 * Parses the first three colon-separated fields. Fewer fields or a non-numeric one throws, and
 * extra fields are ignored.
 */
fun String.handleStringToHMS(): DateTimeHMS {
    val parts = this.split(":").toTypedArray()
    val hour = parts[0].toInt()
    val min = parts[1].toInt()
    val sec = parts[2].toInt()
    return DateTimeHMS(hour, min, sec)
}

/**
 * Only the first two fields are parsed, so a seconds field, if present, is ignored.
 */
fun String.handleStringToHM(): DateTimeHM {
    val parts = this.split(":").toTypedArray()
    val hour = parts[0].toInt()
    val min = parts[1].toInt()
    return DateTimeHM(hour, min)
}

// 秒数转 时：分：秒
fun Int.handleSecondToHMS(): DateTimeHMS {
    // Hours are not wrapped at 24; for example, 3725 gives 1 h, 2 min, 5 s.
    val hour = this / 60 / 60
    val min = (this - hour * 60 * 60) / 60
    val sec = this - hour * 60 * 60 - min * 60
    return DateTimeHMS(hour, min, sec)
}

// 秒数转 时：分
fun Int.handleSecondToHM(): DateTimeHM {
    // Leftover seconds are dropped, so 3725 gives 1 h 2 min.
    val hour = this / 60 / 60
    val min = (this - hour * 60 * 60) / 60
    return DateTimeHM(hour, min)
}

// 比较时间大小
//1 this大   0相等   -1 other大
fun DateTimeHMS.compareToHMS(other: DateTimeHMS): Int {
    // The hour decides first, then the minute, then the second.
    return if (this.hour == other.hour && this.minute == other.minute && this.second == other.second) 0 //表示相等
    else if (this.hour > other.hour || this.hour == other.hour && this.minute > other.minute || this.hour == other.hour && this.minute == other.minute && this.second > other.second) 1
    else -1
}

//将秒数转成string
fun handleSecondToHMSString(allSecond: Int): String {
    // Each field is padded to two digits, so 3725 becomes "01:02:05".
    val hour = allSecond / 60 / 60
    var hourText = hour.toString()
    if (hour < 10) hourText = "0$hour"
    val min = (allSecond - hour * 60 * 60) / 60
    var minText = min.toString()
    if (min < 10) minText = "0$min"
    val sec = allSecond - hour * 60 * 60 - min * 60
    var secText = sec.toString()
    if (sec < 10) secText = "0$sec"
    return "$hourText:$minText:$secText"
}
