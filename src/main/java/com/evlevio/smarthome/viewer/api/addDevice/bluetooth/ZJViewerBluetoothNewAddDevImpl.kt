/*
 * Adds a device over Bluetooth by passing calls through to the BleManager fetched with
 * BleManager.getInstance(), which does the scanning, connecting, Wi-Fi setup and teardown. The
 * manager is fetched and initialized with the given activity once, at construction, so the other
 * methods rely on that setup having run.
 */
package com.evlevio.smarthome.viewer.api.addDevice.bluetooth

import android.app.Activity
import com.evlevio.smarthome.viewer.api.IZJViewerBluetoothNewAddDev
import com.evlevio.smarthome.viewer.api.addDevice.wifi.BleManager
import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback

class ZJViewerBluetoothNewAddDevImpl(val activity: Activity) : IZJViewerBluetoothNewAddDev {
    private var mbleManager: BleManager

    private val TAG = "BluetoothNewAddDevImpl"

    /**
     * initBle runs here, before any other method can be called, so every search or connection goes
     * through an already initialized manager.
     */
    init {
        mbleManager = BleManager.getInstance()
        mbleManager.initBle(activity)
    }


    /**
     * Discovery stops after timeOutMS, and found devices are reported through callback.
     */
    override fun searchBluetoothDevice(callbackTime: Long, timeOutMS: Long, callback: ISearchBluetoothDeviceCallback) {

        mbleManager.startDiscoveryDevice(callback, timeOutMS)
    }

    override fun setWifiParameters(ssid: String?, pwd: String?, timeOutMS: Long, callback: IAddDeviceCallback) {
        mbleManager.configWifiInfo(ssid, pwd, timeOutMS, callback)
    }


    override fun connectBleDeviceByModel(macAddress: String?) {
        mbleManager.connectBleDeviceByModel(macAddress)
    }

    override fun cancelBleDeviceByModel(macAddress: String?) {
        mbleManager.cancelBleDeviceByModel(macAddress)
    }

    override fun getCurrAddingBLE(): BLEModel? {
        return mbleManager.getCurrConnectModel()
    }

    /**
     * Passes the MAC address and Wi-Fi credentials in one call, whereas setWifiParameters sends
     * only the credentials.
     */
    override fun addBluetoothDevice(macAddress: String?, ssid: String?, pwd: String?, timeOutMS: Long, callback: IAddDeviceCallback) {

        mbleManager.addBluetoothDevice(macAddress,  ssid,  pwd, timeOutMS, callback)

    }

    override fun setBleWriteDate(msg: ByteArray) {
    }


    /**
     * Hands teardown to the manager's onDestroy.
     */
    override fun destory() {
        mbleManager.onDestroy()
    }

    override fun stopSearchDevice() {
        mbleManager.stopDiscoveryDevice()
    }

    override fun closeGattConnection() {
        mbleManager.disConnectDevice()
    }
}
