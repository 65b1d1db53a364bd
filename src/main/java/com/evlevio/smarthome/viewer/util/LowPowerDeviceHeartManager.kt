/*
 * Keeps one low-power device alive with a coroutine on Dispatchers.IO, started through startTimer
 * with 3000, whose block requests the device's current network info and stores the returned task
 * so that stopJob can cancel it. startDeviceHeart records the id, resumeDeviceHeart wakes the
 * stored device and restarts the job, pauseDeviceHeart keeps the id, and stopDeviceHeart clears
 * it.
 */
package com.evlevio.smarthome.viewer.util

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl
import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * describe 低功耗心跳保活
 *
 */
object LowPowerDeviceHeartManager {

    private var listener: OnDeviceHeartListener? = null
    private var heartJob: Job? = null
    internal var netWorkTask: ITask? = null

    /**
     * An empty id means no device, and a running block that sees it empty calls stopDeviceHeart,
     * which is how passing null to startDeviceHeart ends an existing job.
     */
    internal var currLowPowerDeviceId = ""

    fun registerOnDeviceHeartStatus(listener: OnDeviceHeartListener) {
        this.listener = listener
    }

    @Synchronized
    fun startDeviceHeart(deviceId: String?) {
        if (currLowPowerDeviceId!=deviceId) {
            currLowPowerDeviceId = deviceId?:""
        }
        // With no listener registered, the comparison is null == false, which is false, so the
        // heartbeat goes ahead.
        if (listener?.canHeartExt()==false) {
            stopJob()
            return
        }
        // In the background the id is still stored, so a later resumeDeviceHeart can start the job
        // for it.
        if(ZJViewerSdkImpl.isForeground){
            if (!deviceId.isNullOrEmpty()) {
                stopJob()
                heartJob = CoroutineScope(Dispatchers.IO).startTimer( 3000) {
                    if (currLowPowerDeviceId.isEmpty()) {
                        stopDeviceHeart()
                        return@startTimer
                    }
                    val task = ZJViewerSdk.getInstance().newDeviceInstance(currLowPowerDeviceId)
                        .getCurNetworkInfo(object :ICurNetWorkCallback{
                            override fun onSuccess(netWorkInfo: NetworkBean?) {
                            }

                            override fun onError(errorCode: Int) {
                            }

                        })
                    // This uses the same monitor as the @Synchronized methods. If stopJob
                    // cancelled the job while the request was being made, the new task is
                    // cancelled here instead of being stored where nothing would cancel it.
                    synchronized(LowPowerDeviceHeartManager) { if (heartJob?.isActive == true) netWorkTask = task else task?.cancelRequest() }
                }
            }
        }
    }

    @Synchronized
    fun resumeDeviceHeart() {
        if (listener?.canHeartExt()==false || currLowPowerDeviceId.isEmpty()) {
            stopJob()
            return
        }
        val device = ZJViewerSdk.getInstance().newDeviceInstance(currLowPowerDeviceId)
        device.awakeDevice(object : IResultCallback{
            override fun onError(errorCode: Int) {
            }

            override fun onSuccess() {
            }

        })
        // awakeDevice is called first, and then the old job and task are replaced, so at most one
        // job is kept.
        stopJob()
        heartJob = CoroutineScope(Dispatchers.IO).startTimer(3000) {
            if (currLowPowerDeviceId.isEmpty()) {
                stopDeviceHeart()
                return@startTimer
            }
            val task = ZJViewerSdk.getInstance().newDeviceInstance(currLowPowerDeviceId)
                .getCurNetworkInfo(object :ICurNetWorkCallback{
                    override fun onSuccess(netWorkInfo: NetworkBean?) {
                    }

                    override fun onError(errorCode: Int) {
                    }
                })
            synchronized(LowPowerDeviceHeartManager) { if (heartJob?.isActive == true) netWorkTask = task else task?.cancelRequest() }
        }
    }

    fun pauseDeviceHeart() {
        stopJob()
    }

    fun stopDeviceHeart() {
        stopJob()
        currLowPowerDeviceId = ""
    }

    @Synchronized
    private fun stopJob() {
        heartJob?.cancel()
        heartJob = null
        netWorkTask?.cancelRequest()
        netWorkTask = null
    }
}
