/*
 * Orders records newest first by comparing the second record's startTime against the first's.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.RecordBean

internal object StartTimeDescComparator : Comparator<RecordBean> {
    override fun compare(o1: RecordBean, o2: RecordBean) = o2.startTime.compareTo(o1.startTime)
}
