/*
 * Looks up a device's IoT entry of a requested type through the SDK and makes sure its buss JSON
 * holds a usable AlbumBusModelInfo. When that JSON is empty, "{}" or deserializes to null, a
 * default is built, with its alert events taken from the device's MOTION entries. Two setters send
 * buss JSON to the device through NativeCommand inside a BaseTask and pass the caller's
 * IResultCallback along. One setter takes raw JSON and the other serializes an AlbumBusModelInfo
 * first. A single shared instance is created lazily.
 */
package com.hm.api.impl

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo
import com.evlevio.smarthome.viewer.business.impl.NativeCommand
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.hm.api.IHmDeviceAbility
import com.hm.bean.AlbumBusModelInfo
import com.hm.bean.AlbumEventInfo
import com.hm.utils.HmLogUtils

/**
 * info: 自定义属性信息设置
 */
class HmDeviceAbilityImpl : IHmDeviceAbility {

    companion object {
        /**
         * SYNCHRONIZED mode means concurrent first calls still create only one instance.
         */
        val instance: HmDeviceAbilityImpl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HmDeviceAbilityImpl()
        }
    }

    /**
     *  获得设备详细能力属性
     *  @param deviceId 设备id
     *  @param iotType 属性类型
     */
    override fun getDeviceAbility(deviceId: String, iotType: AIIoTTypeEnum): InnerIoTBean? {
        val innerInfo = ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo
        var innerIoTBean: InnerIoTBean? = null
        // Every entry of the matching type is visited, so if several match, each gets its buss
        // rewritten on the bean and the last one is returned.
        for (bean: InnerIoTBean in innerInfo.ioTList) {
            if (bean.ioTType != iotType) continue
            innerIoTBean = bean
            HmLogUtils.d("getDeviceAbility", "aiIotType:${bean.ioTType}")
            val bussStr = bean.buss
            val propStr = bean.prop
            HmLogUtils.d("getDeviceAbility", "origin-bussStr:$bussStr")
            HmLogUtils.d("getDeviceAbility", "propStr:$propStr")
            // An empty string and an empty JSON object both count as missing and get a freshly
            // built default.
            if (TextUtils.isEmpty(bussStr) || "{}" == bussStr) {
                bean.buss = JsonSerializer.serialize(
                    createAlbumBussModelInfo(deviceId,innerInfo))
            } else {
                val modeInfo: AlbumBusModelInfo? = JsonSerializer.deSerialize(bussStr, AlbumBusModelInfo::class.java)
                // Only a null result replaces the string; a string that parses is kept as it was,
                // not re-serialized.
                if (null == modeInfo) {
                    bean.buss = JsonSerializer.serialize(
                        createAlbumBussModelInfo(deviceId,innerInfo))
                }
            }
            HmLogUtils.d("getDeviceAbility", "reuslt-bussStr:${bean.buss}")
        }
        // Null when no entry has the requested type.
        return innerIoTBean
    }

    /**
     * Builds a default model for the device, then fills the photo alert events from the prop JSON
     * of every MOTION entry.
     */
    private fun createAlbumBussModelInfo(deviceId: String, info: InnerIoTInfo): AlbumBusModelInfo {
        val modeInfo: AlbumBusModelInfo = AlbumBusModelInfo().setDid(deviceId).builder()
        val events = modeInfo.PhotoProperties.AlertConf.Events
        // Events already present after builder() are kept; only an empty list is filled.
        if (events.size == 0) {
            for (bean: InnerIoTBean in info.ioTList) {
                if (bean.ioTType != AIIoTTypeEnum.MOTION) continue
                val propStr = bean.prop
                if (!TextUtils.isEmpty(propStr)) {
                    // Plain substring checks: a prop containing both words yields two events, and
                    // two MOTION entries can add the same event twice.
                    if (propStr.contains("Motion")) {
                        events.add(AlbumEventInfo("100000"))
                    }
                    if (propStr.contains("Human")) {
                        events.add(AlbumEventInfo("100001"))
                    }
                }
            }
        }
        return modeInfo
    }

    /**
     *  设置自定义属性数据
     *  @param deviceId 设备id
     *  @param aiIotType 属性类型
     *  @param aiIotId : aiIotId
     *  @param bussJson : json
     *  @param resultCallback : 结果回调
     */
    override fun setBussInfo(deviceId: String, aiIotType: Int, aiIotId: Long, bussJson: String,
                             resultCallback: IResultCallback
    ): ITask {
        val task: BaseTask = BaseTask()
        // The native call is passed as a lambda to the task's startRequest together with
        // resultCallback, and the task is returned to the caller.
        task.startRequest(
            { NativeCommand.getInstance().setInIoTBuss(deviceId, aiIotType, aiIotId, bussJson);
            },
            resultCallback
        )
        return task
    }
    override fun setAlbumBussInfo(deviceId: String, aiIotType: Int, aiIotId: Long, bussInfo: AlbumBusModelInfo,
                         resultCallback: IResultCallback): ITask {
        val task: BaseTask = BaseTask()
        // Serialized before the request starts, so the string sent is fixed at this point even if
        // bussInfo changes later.
        val bussStr = JsonSerializer.serialize(bussInfo)
        HmLogUtils.d("IHmDeviceAbility", "setAlbumBussInfo:$bussStr")
        task.startRequest({
            NativeCommand.getInstance().setInIoTBuss(deviceId, aiIotType, aiIotId,bussStr);
        },resultCallback)
        return task
    }
}
