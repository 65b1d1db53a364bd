/*
 * Adapts the record list callback to a coroutine. Null or empty input gives an empty list, other
 * records are sorted newest first, and an error resumes with an IllegalArgumentException carrying
 * the code.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import android.util.Log
import com.evlevio.smarthome.viewer.bean.config.RecordBean
import com.evlevio.smarthome.viewer.callback.IRecordListCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CloudRecordCallback(private val continuation: Continuation<List<RecordBean>>): IRecordListCallback {
    override fun onSuccess(recordList: MutableList<RecordBean>?) {
        Log.i("xxxxxx","3.getCloudRecordList onSuccess")
        if (recordList.isNullOrEmpty()) {
            continuation.resume(arrayListOf())
        }else{
            // Sorts in place by descending startTime, so index 0 holds the latest record.
            recordList.sortWith(Comparator{o1, o2 ->
                o2.startTime.compareTo(o1.startTime)
            })
            continuation.resume(recordList)
        }
    }

    override fun onError(errorCode: Int) {
        Log.i("xxxxxx","3.getCloudRecordList onError $errorCode")
        continuation.resumeWithException(IllegalArgumentException("请求失败，error = $errorCode"))
    }
}
