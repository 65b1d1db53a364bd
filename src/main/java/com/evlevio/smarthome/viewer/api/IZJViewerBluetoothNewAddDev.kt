/*
 * No method here returns an ITask. Search and Wi-Fi setup report through callbacks and take a
 * timeOutMS value, while the connect, cancel, write and close calls return nothing.
 */
package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback

/**
 * Adding a device over Bluetooth LE.
 */
interface IZJViewerBluetoothNewAddDev {

    fun searchBluetoothDevice(callbackTime: Long, timeOutMS: Long, callback: ISearchBluetoothDeviceCallback)

    /**
     * ssid and pwd are nullable in the type, like every macAddress parameter here.
     */
    fun setWifiParameters(ssid: String?, pwd: String?, timeOutMS: Long, callback: IAddDeviceCallback)

    fun connectBleDeviceByModel(macAddress: String?)

    fun cancelBleDeviceByModel(macAddress: String?)

    /**
     * The Kotlin type allows null, so callers must handle a null result.
     */
    fun getCurrAddingBLE(): BLEModel?

    fun addBluetoothDevice(macAddress: String?, ssid: String?, pwd: String?, timeOutMS: Long, callback: IAddDeviceCallback)

    fun setBleWriteDate(msg: ByteArray)

    fun destory()

    fun stopSearchDevice()

    fun closeGattConnection()
}
