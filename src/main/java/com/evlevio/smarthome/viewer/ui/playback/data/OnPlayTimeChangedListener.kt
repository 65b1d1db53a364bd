package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 播放的时分秒发生改变后，对外回调具体值
 */
interface OnPlayTimeChangedListener {
    /**
     * 播放时间发生变化，传入变化后的值
     */
    fun onTimeChanged(currHMS: DateTimeHMS)
}
