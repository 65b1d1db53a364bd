package com.evlevio.smarthome.viewer.util

/**
 * Seconds of the day (0..86399) of a "yyyy-MM-dd HH:mm:ss" or "HH:mm:ss" time; -1 when empty or unreadable.
 */
fun handleTimeToStamp(time: String?): Int {
    if (time.isNullOrBlank()) {
        return -1
    }
    val clock = time.trim().substringAfterLast(' ')
    val parts = clock.split(":")
    if (parts.size < 3) {
        return -1
    }
    return try {
        parts[0].toInt() * 3600 + parts[1].toInt() * 60 + parts[2].toInt()
    } catch (e: NumberFormatException) {
        -1
    }
}

/**
 * True when the string holds Arabic-Indic digits (U+0660..U+0669 or U+06F0..U+06F9).
 */
fun String.isArabicString(): Boolean {
    return any { it in '\u0660'..'\u0669' || it in '\u06F0'..'\u06F9' }
}
