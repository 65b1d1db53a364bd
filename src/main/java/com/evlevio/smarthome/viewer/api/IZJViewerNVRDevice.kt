package com.evlevio.smarthome.viewer.api

import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback

/**
 * 类描述: NVR设备通信操作类
 */
interface IZJViewerNVRDevice {
    /**
     * 获取NVR设备通道信息
     */
    fun getNvrChannelConfig(): NvrChannelConfigBean?

    /**
     * 获取NVR设备存储信息
     *
     */
    fun getNvrStorage(): NvrStorageBean?

    /**
     * 设置NVR端是否忽略采集端升级提醒
     *
     * @param enType 忽略类型
     */
    fun setNVRIngnorePrompt(enType: Int): Int

    /**
     * 交换通道
     *
     * @param channelA 通道A
     * @param channelB 通道B
     */
    fun exchangeChannel(deviceId: String, channelA: Int, channelB: Int, callback: IResultCallback?): ITask?

    /**
     * 绑定通道
     *
     * @param channelList 通道与子设备的绑定列表
     * @param callback    结果回调
     */
    fun bindNVRChannels(
        channelList: List<NvrChannelPairBean>,
        callback: INVRBindSubDevCallback?
    ): ITask?

    /**
     * 解绑通道
     *
     * @param channelId 通道Id
     */
    fun unbindNVRChannels(channelId: Int, callback: IResultCallback?): ITask?

    /**
     * 搜索子设备信息
     *
     * @param durationSec 搜索时长(秒)
     */
    fun searchNVRSubDevice(durationSec: Int, callback: INVRSearchSubDevCallback?): ITask?

    /**
     * 格式化磁盘
     *
     * @param diskName 磁盘名
     */
    fun formatDisk(diskName: String, callback: IResultCallback?): ITask?
    
    /**
     * 设置NVR端存储方式
     */
    fun setPeerStorage(storage: NvrStorageBean, callback: IResultCallback?): ITask?


    fun getSubDeviceInfos(): List<NvrSubDevInfoBean>
}
