package com.evlevio.smarthome.viewer.callback

/**
 * FileName : IDeviceChargeChangedListener
 * Description : 设备上的云服务状态变化通知
 */
interface IDeviceChargeChangedListener {
    /**
     * Only the device id is passed. The new charge state is not included.
     */
    fun onChargeChanged(deviceId: String)
}
