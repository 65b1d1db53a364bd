/*
 * Answers yes-or-no questions about a device's abilities from the device, camera, IoT and
 * algorithm info that ZJViewerSdk returns for a device id. Each check returns false when a piece
 * of info along the way is null. The motion and human checks share one path: innerIoT turns null
 * IoT info into an empty list, motionProp picks the MOTION entry from it, and its prop JSON is
 * deserialised into MotionProp.
 */
package com.evlevio.smarthome.viewer.tools

import android.content.Context
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.prop.MotionProp
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.EventTypeID
import com.evlevio.smarthome.viewer.util.JsonSerializer

/**
 * Device ability checks read from the SDK's cached device, camera, IoT and algorithm info.
 */
object DeviceAbilityTools {

    fun hasMultipleCamera(deviceId: String?): Boolean {
        return ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceCamCount > 1
    }

    // A PTZ cruise (garrison or capture) is switched on for the device.
    fun isCruise(context: Context?, deviceId: String?): Boolean {
        // Either cruise kind counts only when its openFlag is set. An empty IoT list gives false.
        return innerIoT(deviceId).any {
            (it.ioTType == AIIoTTypeEnum.PTZ_CRUISE_GARRISON || it.ioTType == AIIoTTypeEnum.PTZ_CRUISE_CAPTURE) && it.openFlag
        }
    }

    fun isSupportCloud(deviceId: String?): Boolean {
        return ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo?.isSupportCloud ?: false
    }

    fun isSupportTFCard(deviceId: String?): Boolean {
        return ZJViewerSdk.getInstance().newDeviceInstance(deviceId).camInfo?.isSupportTFCard ?: false
    }

    fun isSupportMotion(deviceId: String?): Boolean {
        // Support means the MOTION entry's prop has a motion section. With no MOTION entry,
        // motionProp returns null and this returns false.
        return motionProp(deviceId)?.motion != null
    }

    fun isSupportHuman(deviceId: String?): Boolean {
        return motionProp(deviceId)?.human != null
    }

    // A bird camera: its algorithm events include bird detection or bird recognition.
    fun isXmlBirdDevice(deviceId: String?): Boolean {
        val events = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).algorithmEvents?.eventIdList ?: return false
        return events.any { it.eventId == EventTypeID.BIRD_DETECTION || it.eventId == EventTypeID.BIRD_RECOGNITION }
    }

    // One stream carries two stacked 16:9 pictures, so its frame is 16:18.
    fun isStream16_18(deviceId: String?): Boolean {
        val camera = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).camInfo ?: return false
        return camera.streamerList.any {
            val param = it.videoParam
            // Checks the exact 16:18 ratio by integer cross-multiplication. For 1920x2160, both
            // sides give 34560, so it matches. Zero sizes are excluded, so 0x0 cannot pass.
            param != null && param.videoWidth > 0 && param.videoHeight > 0 &&
                    param.videoWidth * 18 == param.videoHeight * 16
        }
    }

    private fun innerIoT(deviceId: String?): List<InnerIoTBean> {
        // Null IoT info becomes an empty list, so callers can use any and firstOrNull without null
        // checks.
        return ZJViewerSdk.getInstance().newIoTInstance(deviceId).innerIoTInfo?.ioTList ?: emptyList()
    }

    private fun motionProp(deviceId: String?): MotionProp? {
        // Takes the first MOTION entry; with none, both motion checks return false.
        val motion = innerIoT(deviceId).firstOrNull { it.ioTType == AIIoTTypeEnum.MOTION } ?: return null
        return JsonSerializer.deSerialize(motion.prop, MotionProp::class.java)
    }
}
