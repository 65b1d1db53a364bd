package com.evlevio.smarthome.viewer.tools

/**
 * Properties of a device's RVS video inner IoT entry (JSON in InnerIoTBean.prop).
 */
data class RVSVideoProp(
    val decAbility: Int? = null,
    val resolvAbility: Int? = null
)
