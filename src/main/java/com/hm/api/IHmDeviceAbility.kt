package com.hm.api

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.hm.bean.AlbumBusModelInfo

/**
 * Setters return an ITask and report their outcome through the IResultCallback. getDeviceAbility
 * returns directly and may return null, so callers must handle a device with no ability entry.
 */
interface IHmDeviceAbility {

    /**
     * 获取设备能力
     * @param deviceId String
     * @param iotType
     * @return InnerIoTBean
     */
    fun getDeviceAbility(deviceId: String, iotType: AIIoTTypeEnum): InnerIoTBean?

    /**
     * 设置模型业务额外信息
     * @param deviceId
     * @param aiIotType
     * @param aiIotId
     * @param bussJson
     * @param resultCallback
     */
    fun setBussInfo(deviceId: String, aiIotType: Int, aiIotId: Long, bussJson: String, resultCallback: IResultCallback): ITask

    /**
     * 设置模型业务额外信息
     * @param deviceId
     * @param aiIotType
     * @param aiIotId
     * @param bussInfo
     * @param resultCallback
     */
    fun setAlbumBussInfo(deviceId: String, aiIotType: Int, aiIotId: Long, bussInfo: AlbumBusModelInfo, resultCallback: IResultCallback): ITask

}
