/*
 * Wakes a sleeping low-power device and can wait until it reports it is usable before signalling
 * success. awakeDevice sends an awake request only to a sleeping device with remote wake support;
 * every other case succeeds at once. After a successful request, checkDeviceCanUse polls the
 * status on an IO coroutine through the startTimer extensions below. release cancels both the
 * pending request and the poll.
 */
package com.evlevio.smarthome.viewer.util

import android.text.TextUtils

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class DeviceLowPowerAwakeHelper(val deviceId: String) {

    private var awakeDeviceTask: ITask? = null
    private var waitCanUseJob: Job? = null
    /**
     * Remaining poll ticks; reset to 500 per wait, so at 20 ms per tick the wait ends after
     * roughly ten seconds.
     */
    private var lowPowerCount = 500
    
    fun awakeDevice(waitCanUse: Boolean = true, callback: IResultCallback) {
        val deviceState = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).currDeviceStatus
        ZJLog.d("lowPowerConsumption", "deviceState = $deviceState")
        var awakeAbility = AwakeAbilityEnum.NOT_SUPPORT
        if (!TextUtils.isEmpty(deviceId)) {
            awakeAbility = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo.awakeAbility
        }
        // The REMOTE_AWAKE bit must be set in awakeAbility and the device must be asleep.
        if (awakeAbility.intValue() and AwakeAbilityEnum.REMOTE_AWAKE.intValue() == AwakeAbilityEnum.REMOTE_AWAKE.intValue() && deviceState == DeviceStatusEnum.SLEEP) {
            awakeDeviceTask = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).awakeDevice(object : IResultCallback {
                override fun onSuccess() {
                    if (waitCanUse) {
                        checkDeviceCanUse(callback)
                    } else {
                        callback.onSuccess()
                    }

                }

                override fun onError(error: Int) {
                    callback.onError(error)
                }
            })
        } else {
            callback.onSuccess()
        }
    }

    private fun checkDeviceCanUse(callback: IResultCallback) {
        lowPowerCount = 500
        // Cancelling any earlier poll keeps one poller running per helper.
        waitCanUseJob?.cancel()
        val scope = CoroutineScope(Dispatchers.IO)
        waitCanUseJob = scope.startTimer(20) {
            // A CANUSE status and an exhausted counter both end in onSuccess on an IO thread;
            // cancelling the scope stops the loop at its next delay.
            if (lowPowerCount > 0) {
                lowPowerCount--
                if (ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getCurrDeviceStatus() == DeviceStatusEnum.CANUSE) {
                    callback.onSuccess()
                    scope.cancel()
                }
            } else {
                callback.onSuccess()
                scope.cancel()
            }
        }
    }

    fun release() {
        awakeDeviceTask?.cancelRequest()
        waitCanUseJob?.cancel()
    }

}

fun CoroutineScope.startTimer(repeatMillis:Long,action:()->Unit) = startTimer(0,repeatMillis,action)

/**
 * Waits delayMillis, then runs action once if repeatMillis is zero or negative, otherwise
 * repeatedly with repeatMillis between runs until cancelled; cancellation takes effect at a delay
 * or isActive check, never inside action.
 */
fun CoroutineScope.startTimer(delayMillis:Long,repeatMillis:Long,action: () -> Unit) : Deferred<Unit> {
    return async {
        delay(delayMillis)
        if(!isActive){
            return@async
        }
        when {
            repeatMillis <= 0 -> action()
            else -> {
                while (isActive) {
                    action()
                    delay(repeatMillis)
                }
            }
        }
    }
}
