/*
 * Holds Bluetooth device details as a Parcelable data class. Parcelize writes only the constructor
 * properties, so the body fields below are not carried in the parcel.
 */
package com.evlevio.smarthome.viewer.bean

import android.bluetooth.BluetoothDevice
import android.os.Parcelable

import com.evlevio.smarthome.viewer.constant.BleDeviceStatus
import kotlinx.parcelize.Parcelize

/**
 *设备信息实体类
 */
@Parcelize
data class BLEModel(
    var bluetoothDeviceName: String? = null,
    var macAddress: String? = "",
    var uuid: String? = "",
    var lisence: String? = "",
    var status: BleDeviceStatus = BleDeviceStatus.NO_ADD
) : Parcelable {
    var blueDevice: BluetoothDevice? = null
    var isLongTong: Boolean = false
    var bindCode: String = ""
    var deviceId: String = ""
    var ownerId: String = ""

    /**
     * Only the name and MAC address count for equality. Models that differ in uuid, status or any
     * body field still compare equal, and hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is BLEModel) return false

        if (bluetoothDeviceName != other.bluetoothDeviceName) return false
        if (macAddress != other.macAddress) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bluetoothDeviceName?.hashCode() ?: 0
        // macAddress may be null, and its nullable hashCode gives 0 in that case, matching the
        // name's ?: 0.
        result = 31 * result + macAddress.hashCode()
        return result
    }


}
