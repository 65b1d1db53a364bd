/*
 * Wraps NVR gateway operations for one device whose id is fixed at construction and used by every
 * member except exchangeChannel. Search, bind, unbind, channel swap, peer storage and disk format
 * go through NativeCommand inside a BaseTask that takes the callback, and the task is returned.
 * The storage, channel configuration and sub-device version reads, plus setNVRIngnorePrompt, call
 * the native layer directly and return its value synchronously.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.IZJViewerNVRDevice
import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean
import com.evlevio.smarthome.viewer.business.impl.NativeCommand
import com.evlevio.smarthome.viewer.business.impl.NativeDevice
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback

/**
 * deviceId is a nullable var but is only read in this class and never reassigned.
 */
class ZJViewerNVRDeviceImpl(private var deviceId: String?) : IZJViewerNVRDevice {

    /**
     * 搜索NVR网关下子设备
     * @param durationSec 搜索时长
     */
    override fun searchNVRSubDevice(
        durationSec: Int,
        callback: INVRSearchSubDevCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCommand.getInstance().searchNVRSubDevice(deviceId, durationSec)
        },callback)
        return task
    }

    /**
     * 绑定NVR通道列表
     * @param channelList 待绑定的NVR通道列表
     */
    override fun bindNVRChannels(
        channelList: List<NvrChannelPairBean>, callback: INVRBindSubDevCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCommand.getInstance().bindNVRChannels(deviceId, channelList)
        }, callback)
        return task
    }

    /**
     * 交换NVR通道
     * @param deviceId 设备ID
     * @param channelA 通道A
     * @param channelB 通道B
     * @return 设备ID为空时返回null
     */
    override fun exchangeChannel(
        deviceId: String,
        channelA: Int, channelB: Int, callback: IResultCallback?,
    ): ITask? {
        // This parameter shadows the constructor's deviceId, so only the id passed here is checked
        // and used; an empty id returns null without starting any task.
        if (deviceId.isNullOrEmpty()) {
            return null;
        }
        val task = BaseTask()
        task.startRequest({
            NativeCommand.getInstance().exchangeChannel(deviceId, channelA, channelB)
        },callback)
        return task
    }

    /**
     * 给对端NVR设置存储
     * @param storage 存储参数
     */
    override fun setPeerStorage(
        storage: NvrStorageBean,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCommand.getInstance().setPeerStorage(deviceId, storage)
        }, callback)
        return task
    }

    /**
     * 获取NVR网关下SD卡信息
     * @return null  失败，否则成功
     */
    override fun getNvrStorage(): NvrStorageBean? {
        return NativeDevice.getInstance().getNvrStorage(deviceId)
    }

    /**
     * 获取NVR通道配置信息
     */
    override fun getNvrChannelConfig(): NvrChannelConfigBean {

        return NativeDevice.getInstance().getNvrChannelConfig(deviceId)
    }

    /**
     * 获取NVR子设备版本信息
     */
    override fun getSubDeviceInfos(): MutableList<NvrSubDevInfoBean> {
        return NativeDevice.getInstance().getSubDeviceInfos(deviceId)

    }

    override fun setNVRIngnorePrompt(enType: Int): Int {
        // Runs synchronously and returns the native command's integer result directly, with no
        // task or callback.
        return NativeCommand.getInstance().setNVRIngnorePrompt(deviceId, enType)
    }

    /**
     * 解绑NVR子设备通道
     * @param channelId 子设备通道ID
     */
    override fun unbindNVRChannels(channelId: Int, callback: IResultCallback?): ITask {
        val task = BaseTask()
        // The native call takes a composite key made of the device id, an underscore and the
        // channel; for example, device "nvr01" with channel 3 gives "nvr01_3".
        task.startRequest({ NativeCommand.getInstance().unbindNVRChannels(deviceId.plus("_").plus(channelId)) }, callback)
        return task
    }

    override fun formatDisk(
        diskName: String,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        // diskName is forwarded as given, alongside the stored device id.
        task.startRequest({ NativeCommand.getInstance().formatDisk(deviceId, diskName) }, callback)
        return task
    }

}
