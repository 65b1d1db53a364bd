/*
 * Reads the device's inner IoT info once, at construction, and finds the RVS video entry. It then
 * derives the decoder type, resolution and screen time from that entry's JSON prop and buss
 * strings. These fields keep their defaults (H264, 240x320, 30) when the entry or either string is
 * missing. setRVSVideoScreenTime updates the local screen time, sends a new buss JSON to the
 * device, and forwards the result to the caller.
 */
package com.evlevio.smarthome.viewer.tools

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.business.impl.NativeDevice
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.CameraResolutionAbility
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.google.gson.Gson

/**
 *RVS视频管理类
 */
class RvsVideoManager(val deviceId: String) {

    /**
     * Null means no RVS video entry was found, which makes setRVSVideoScreenTime do nothing.
     */
    private var rvsVideoInnerIot: InnerIoTBean? = null
    private var rvsVideoProp: RVSVideoProp? = null
    private var rvsVideoBuss: RVSVideoBuss? = null

    var decAbilityEnum = VideoEncTypeEnum.H264
    private var resolvAbility = CameraResolutionAbility.RESOLUTION_ABILITY_240P.type
    /**
     * The first value matches the tier's line count, e.g. 720P gives (720, 1280).
     */
    var resolutionRatio: Pair<Int, Int> = Pair(240, 320)
    var screenTime = 30
    var isSupportRvsVideo: Boolean = false

    init {

        val innerIot = NativeDevice.getInstance().getInnerIoTInfo(deviceId)
        // The loop never breaks, so if several entries have the RVS video type, the last one wins.
        innerIot?.ioTList?.forEach {
            if (it.ioTType == AIIoTTypeEnum.AIIOT_TYPE_RVSVIDEO) {
                rvsVideoInnerIot = it
                isSupportRvsVideo = true
            }
        }

        // Both strings must be non-empty, or every derived field keeps its default even though
        // isSupportRvsVideo may already be true.
        if (rvsVideoInnerIot != null && !rvsVideoInnerIot!!.prop.isNullOrEmpty() && !rvsVideoInnerIot!!.buss.isNullOrEmpty()) {

            rvsVideoProp = Gson().fromJson(
                rvsVideoInnerIot!!.prop,
                RVSVideoProp::class.java
            )

            decAbilityEnum = VideoEncTypeEnum.valueOfInt(rvsVideoProp?.decAbility ?: VideoEncTypeEnum.H264.intValue())
            resolvAbility =
                rvsVideoProp?.resolvAbility ?: CameraResolutionAbility.RESOLUTION_ABILITY_240P.type
            // A resolvAbility value not listed here leaves resolutionRatio at (240, 320).
            when {
                resolvAbility == CameraResolutionAbility.RESOLUTION_ABILITY_240P.type -> {
                    resolutionRatio = Pair(240, 320)
                }
                resolvAbility == CameraResolutionAbility.RESOLUTION_ABILITY_360P.type -> {
                    resolutionRatio = Pair(360, 640)
                }
                resolvAbility == CameraResolutionAbility.RESOLUTION_ABILITY_480P.type -> {
                    resolutionRatio = Pair(480, 640)
                }
                resolvAbility == CameraResolutionAbility.RESOLUTION_ABILITY_720P.type -> {
                    resolutionRatio = Pair(720, 1280)
                }
                resolvAbility == CameraResolutionAbility.RESOLUTION_ABILITY_960P.type -> {
                    resolutionRatio = Pair(960, 1280)
                }
                resolvAbility == CameraResolutionAbility.RESOLUTION_ABILITY_1080P.type -> {
                    resolutionRatio = Pair(1080, 1920)
                }
            }

            rvsVideoBuss = Gson().fromJson(
                rvsVideoInnerIot!!.buss,
                RVSVideoBuss::class.java
            )
            // A non-numeric screenTime such as "abc" makes toInt throw, and the catch keeps 30.
            try {
                screenTime = if (rvsVideoBuss?.screenTime.isNullOrEmpty()) {
                    30
                } else {
                    rvsVideoBuss?.screenTime?.toInt()!!
                }

            } catch (e: Exception) {
                // 解析失败时保留默认值
            }

        }
    }

    /**
     *设置RVS视频screenTime，并下发到设备
     */
    fun setRVSVideoScreenTime(screenTime: Int, resultCallback: IResultCallback) {
        // Without an entry there is no ioTId to address, so resultCallback is never invoked.
        if (rvsVideoInnerIot == null) {
            return
        }
        // Local state changes before the device answers, so a failed send still leaves the new
        // value here.
        this.screenTime = screenTime
        rvsVideoBuss = RVSVideoBuss(screenTime.toString())

        // For example, screenTime 60 is sent as a buss whose screenTime is the string "60".
        ZJViewerSdk.getInstance().newIoTInstance(deviceId).setInIoTBuss(
            AIIoTTypeEnum.AIIOT_TYPE_RVSVIDEO, rvsVideoInnerIot!!.ioTId, Gson().toJson(
                rvsVideoBuss
            ), object : IResultCallback {
                override fun onSuccess() {
                    resultCallback.onSuccess()
                }

                override fun onError(errorCode: Int) {
                    resultCallback.onError(errorCode)
                }
            }
        )
    }
}
