/*
 * Holds alert settings: a list of events plus an OpenFlag string. getEventList fills an empty list
 * with default events taken from the device's algorithm capability.
 */
package com.hm.bean

import android.text.TextUtils
import com.evlevio.smarthome.viewer.constant.EventTypeID
import com.hm.HmSdk

data class AlertConf( var Events: MutableList<AlbumEventInfo> = mutableListOf(),var OpenFlag: String = "1") {

    fun getEventList(deviceId : String): List<AlbumEventInfo> {
        // Defaults are looked up only while the list is empty and a device ID is given, so once
        // events exist later calls skip the SDK.
        if (Events != null && Events.size == 0) {
            if (!TextUtils.isEmpty(deviceId)) {
                val analysisCapability = HmSdk.getViewSdkInstance().newDeviceInstance(deviceId).algorithmEvents
                if (analysisCapability != null && analysisCapability.eventIdList != null) {
                    for (eventInfBean in analysisCapability.eventIdList) {
                        // Only motion and human-detection IDs are kept; any other capability event
                        // is left out.
                        if (eventInfBean.eventId == EventTypeID.MOTION || eventInfBean.eventId == EventTypeID.HUMAN_DETECT) {
                            Events.add(AlbumEventInfo(eventInfBean.eventId.toString()))
                        }
                    }
                }
            }
        }
        // Returns the live list, so added defaults stay in Events.
        return Events
    }




}
