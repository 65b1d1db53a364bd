/*
 * Wraps a mutable list of CameraBussInfo entries; addDrInfo appends without checking for
 * duplicates.
 */
package com.evlevio.smarthome.viewer.bean.config

data class CameraDrList(
    var CamList: MutableList<CameraBussInfo> = ArrayList()
) {
    fun addDrInfo(info: CameraBussInfo) {
        CamList.add(info)
    }
}
