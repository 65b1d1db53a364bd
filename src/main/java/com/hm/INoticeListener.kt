/*
 * Receives the SDK's notices through nine callbacks, one per kind of notice. Each enum or bean
 * argument is nullable, so an implementation has to handle null for it, while device, user and
 * group ids arrive as non-null strings.
 */
package com.hm

import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.NatTypeEnum
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum
import com.evlevio.smarthome.viewer.constant.UserCfgItemEnum

/**
 * The app's one listener for the SDK notices: HmSdk.Builder forwards the nine SDK callbacks to it
 * unchanged.
 */
interface INoticeListener {
    /**
     * p2pSuccess gives the outcome for deviceId; either NAT type may be null.
     */
    fun onP2PStatus(deviceId: String, p2pSuccess: Boolean, localNatType: NatTypeEnum?, oppositeNatType: NatTypeEnum?)
    fun onGroupStatusChange()
    /**
     * The status may be null; errorCode comes with it.
     */
    fun onServerStatusChange(serverStatus: ServerStatusEnum?, errorCode: Int)
    fun onSystemNotice(systemNotice: SystemNoticeBean?)
    fun onOwnerCfgUpdate(userCfgItem: UserCfgItemEnum?)
    fun onUserCfgUpdate(userId: String, userCfgItem: UserCfgItemEnum?)
    fun onDeviceConfigUpdate(deviceId: String, deviceCfgItem: DeviceCfgItemEnum?)
    fun onNewEventNotify(deviceId: String, count: Int, day: String)
    fun onDeviceStatusChange(groupId: String, deviceId: String, deviceStatus: DeviceStatusEnum?)
}
