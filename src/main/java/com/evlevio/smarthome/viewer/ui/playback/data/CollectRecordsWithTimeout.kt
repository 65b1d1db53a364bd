/*
 * Runs the cloud record fetch for one device and day under a time limit, passing the list to the
 * collector.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.RecordBean
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun PlayBackDataHelper.collectRecordsWithTimeout(
    deviceId: String,
    day: String,
    currPlayBackMode: Int,
    collector: FlowCollector<List<RecordBean>>
) {
    // 15 * 1000L is 15000 ms; if the fetch runs longer, withTimeout cancels it and throws.
    withTimeout(15 * 1000L) {
        fetchAndEmitRecords(deviceId = deviceId, day = day, currPlayBackMode, collector)
    }
}
