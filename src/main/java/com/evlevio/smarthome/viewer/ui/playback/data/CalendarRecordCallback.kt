/*
 * Adapts the calendar callback to a coroutine continuation, resuming it with the list or an empty
 * one.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CalendarRecordCallback(private val continuation: Continuation<List<String>>):IRecordCalendarCallback {
    override fun onSuccess(calendarList: MutableList<String>?) {
        if (calendarList.isNullOrEmpty()) {
            continuation.resume(arrayListOf())
        }else{
            continuation.resume(calendarList)
        }
    }

    override fun onError(errorCode: Int) {
        // Errors also resume with an empty list, so callers see a failure as no data.
        continuation.resume(arrayListOf())
    }
}
