/*
 * Holds read-only cloud recording settings. Duration defaults to 30 and every other field defaults
 * to 0.
 */
package com.evlevio.smarthome.viewer.bean.prop

data class CloudRecordProp(
        val Duration: Int = 30,
        val LoopDays: Int = 0,
        val RecordType: Int = 0,
        val StorageList: Int = 0,
        val StreamID: Int = 0
) {

}
