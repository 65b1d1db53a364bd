/*
 * Resumes a coroutine with a pair: a paging start time and one page of records. The num value
 * appears only in log lines.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import android.util.Log
import com.evlevio.smarthome.viewer.bean.config.RecordBean
import com.evlevio.smarthome.viewer.callback.IRecordListCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class EventRecordCallback(
    private val num: Int,
    private val continuation: Continuation<Pair<String, List<RecordBean>>>,
    private val startTime: String
): IRecordListCallback {
    override fun onSuccess(recordList: MutableList<RecordBean>?) {
        if (!recordList.isNullOrEmpty()) {
            // The last record's endTime becomes the next start, so a page ending at time T makes
            // the next request begin at T.
            val nextStartTime = recordList[recordList.size - 1].endTime
            Log.i("xxxxxx","3.getEventRecordList currDay num = $num nextStartTime = $nextStartTime size = ${recordList.size}")
            continuation.resume(nextStartTime to recordList)
        }else{
            Log.i("xxxxxx","3.getEventRecordList noEvent num = $num")
            continuation.resume(startTime to arrayListOf())
        }
    }

    override fun onError(errorCode: Int) {
        Log.i("xxxxxx","3.getEventRecordList num = $num errorCode = $errorCode")
        // An error returns the original startTime and no records instead of throwing.
        continuation.resume(startTime to arrayListOf())
    }
}
