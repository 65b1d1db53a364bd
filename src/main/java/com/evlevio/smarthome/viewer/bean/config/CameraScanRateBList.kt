/*
 * Wraps a mutable list of CameraScanRateBean entries; add appends in call order and allows
 * duplicates.
 */
package com.evlevio.smarthome.viewer.bean.config

data class CameraScanRateBList(
    var CamList: MutableList<CameraScanRateBean> = ArrayList()
) {
    fun add(rateBean: CameraScanRateBean){
        CamList.add(rateBean)
    }
}
