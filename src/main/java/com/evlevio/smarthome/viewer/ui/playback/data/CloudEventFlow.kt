/*
 * Runs one fetch attempt inside a flow: a shared counter sets a growing wait, and the fetched list
 * is emitted to the collector.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import android.util.Log
import com.evlevio.smarthome.viewer.bean.config.EventBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeout
import kotlin.jvm.internal.Ref

// Waits num seconds, then emits the cloud event list within a 15 s timeout.
internal suspend inline fun FlowCollector<List<EventBean>>.emitCloudEventsWithRetry(
    num: Ref.IntRef,
    helper: PlayBackDataHelper,
    deviceId: String,
    day: String,
    currPlayBackMode: Int
) {
    delay(num.element * 1000L)
    Log.i("xxxxxx", "4.getCloudEventList start num = " + num.element)
    // The increment makes the next call wait one second longer; a counter starting at 0 gives
    // waits of 0 s, 1 s, then 2 s.
    num.element++
    withTimeout(15000L) {
        val cloudEventList = helper.getCloudEventList(deviceId, day, currPlayBackMode)
        this@emitCloudEventsWithRetry.emit(cloudEventList)
    }
}
