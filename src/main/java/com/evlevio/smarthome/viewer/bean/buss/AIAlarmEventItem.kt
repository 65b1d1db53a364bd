/*
 * Holds one alarm event's ID and a mutable open flag string.
 */
package com.evlevio.smarthome.viewer.bean.buss

data class AIAlarmEventItem(
    val EventID: String = "",
    var OpenFlag: String = ""
)
