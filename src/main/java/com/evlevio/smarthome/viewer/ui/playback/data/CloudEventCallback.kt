/*
 * Turns the event list callback into a coroutine result. Success gives events sorted newest first,
 * or an empty list when there are none. A flagged retry or an error code resumes with an
 * IllegalArgumentException.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import android.util.Log
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.callback.IEventListCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CloudEventCallback(private val continuation: Continuation<List<EventBean>>): IEventListCallback {
    override fun onSuccess(needTryAgain: Boolean, eventList: MutableList<EventBean>?) {
        Log.i("xxxxxx","4.getCloudEventList onSuccess  needTryAgain = $needTryAgain")
        if (needTryAgain) {
            continuation.resumeWithException(IllegalArgumentException("重试"))
            // Returning here stops a second resume, which would throw IllegalStateException.
            return
        }
        if (eventList.isNullOrEmpty()) {
            continuation.resume(arrayListOf())
        }else{
            // Sorts the callback's own list in place by descending createTime, so an event at 200
            // comes before one at 100.
            eventList.sortWith(Comparator { o1, o2 ->
                o2.createTime.compareTo(o1.createTime)
            })
            continuation.resume(eventList)
        }
    }

    override fun onError(errorCode: Int) {
        Log.i("xxxxxx","4.getCloudEventList onError $errorCode")
        continuation.resumeWithException(IllegalArgumentException("请求失败，error = $errorCode"))
    }
}
