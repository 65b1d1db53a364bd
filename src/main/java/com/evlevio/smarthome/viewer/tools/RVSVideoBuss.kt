package com.evlevio.smarthome.viewer.tools

/**
 * Business settings of a device's RVS video inner IoT entry (JSON in InnerIoTBean.buss).
 */
data class RVSVideoBuss(
    val screenTime: String? = null
)
