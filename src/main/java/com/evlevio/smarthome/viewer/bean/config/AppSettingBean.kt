/*
 * Holds app-level settings as mutable integer flags and values, parcelable so the whole set can be
 * passed between Android components.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppSettingBean(
    var jpgReSampleFlag: Int = 0,
    var resampleHeight: Int = 0,
    var resamplewidth: Int = 0,
    var lampFlag: Int = 0, //路灯状态关闭
    var lightMaxTime: Int = 0,
    var lightLevelMode: Int = 0,

    /**
     * 点击关闭告警控制开关 0=close 1=open
     */
    var ClickAlarmFlag: Int = 0,
    var priorStreamID: Int = 1,
    var splitScreenOpenFlag: Int = 0,
    var splitScreenCamID: Int = 0,
    var shownPrecent: Int = 70,
    var encoderID: Int = 0,
    var jvideoReSampleFlag: Int = 0,
    var autoMode: Int = 0
) : Parcelable {

    /**
     * Builds a new ScreenSplitBean from the split-screen open flag, camera ID and shownPrecent on
     * every call, copying the current values.
     */
    fun getScreenSplit(): ScreenSplitBean {
        return ScreenSplitBean(splitScreenOpenFlag, splitScreenCamID, shownPrecent)
    }

    /**
     * Only the value 1 counts as enabled; 0, 2 or any other value returns false.
     */
    fun getVideoReSampleFlag(): Boolean {
        return jvideoReSampleFlag == 1
    }
}
