/*
 * Listener told which device's album changed, by device id.
 */
package com.evlevio.smarthome.viewer.callback

/**
 * FileName : IDeviceAlbumChangeListener
 * Description :
 */
interface IDeviceAlbumChangeListener {
    fun update(deviceId: String)
}
