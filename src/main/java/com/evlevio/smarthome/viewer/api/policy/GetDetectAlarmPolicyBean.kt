/*
 * Looks up the device's motion alarm policy. It scans the device's policy list for the first entry
 * with the motion IoT type and the default motion alarm policy ID, then marks that entry as open.
 * If no entry matches, or the match has no properties, it falls back to a motion alarm policy
 * created by the SDK's policy factory.
 */
package com.evlevio.smarthome.viewer.api.policy

import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.impl.ZJViewerPolicyImpl
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum

object GetDetectAlarmPolicyBean {


    fun getAlarmPolicy(deviceId: String?): AlarmPolicyBean? {
        var bean: AlarmPolicyBean? = null
        val alarmPolicyInfo = ZJViewerPolicyImpl(deviceId).alarmPolicyInfo
        if (!alarmPolicyInfo.isNullOrEmpty()) {
            for (candidate in alarmPolicyInfo) {
                if (candidate.ioTType == AIIoTTypeEnum.MOTION.intValue() && candidate.policyId == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                    bean = candidate
                    break
                }
            }
        }
        if (bean != null) {
            bean.isOpenFlag = true
        }
        // Fall back to a newly created motion alarm policy when none with properties exists
        if (bean?.prop == null) {
            if (deviceId != null) return ZJViewerSdk.getInstance().policyFactoryInstance.createMotionAlarmPolicy(
                deviceId
            ).alarmPolicyBean
        }
        return bean
    }
}
