/*
 * Orders MergeTime values by endTime in seconds, with the latest end first.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

val MergeTimeEndDescending = comparator@{ mergeTimeObject: MergeTime, mergeTimeObject2: MergeTime
    ->
    val second1 = mergeTimeObject.endTime.handleToSecond()
    val second2 = mergeTimeObject2.endTime.handleToSecond()
    return@comparator second2.compareTo(second1)
}
