/*
 * Logs a start marker, then fetches the cloud record list for the device, day and playback mode
 * and emits it as one list.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import android.util.Log
import com.evlevio.smarthome.viewer.bean.config.RecordBean
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun PlayBackDataHelper.fetchAndEmitRecords(
    deviceId: String,
    day: String,
    currPlayBackMode: Int,
    collector: FlowCollector<List<RecordBean>>
) {
    Log.i("xxxxxx", "3.getCloudRecordList start")
    collector.emit(getCloudRecordList(deviceId, day, currPlayBackMode))
}
