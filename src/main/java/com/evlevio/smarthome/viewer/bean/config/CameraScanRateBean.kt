/*
 * Pairs a CamId, defaulting to "0", with a ScanFrequery string.
 */
package com.evlevio.smarthome.viewer.bean.config

data class CameraScanRateBean(
    var CamId: String = "0",
    var ScanFrequery: String = ""
)
