/*
 * Mutable holder for a length, a type and a string of data, with a toString that lists all three.
 */
package com.evlevio.smarthome.viewer.util

data class BluetoothBroadcastDetails(
    var length: Int = 0,
    var type: Int = 0,
    var data: String = ""
) {
    override fun toString(): String {
        return "BluetoothBroadcastDetails(length=$length, type=$type, data='$data')"
    }

}
