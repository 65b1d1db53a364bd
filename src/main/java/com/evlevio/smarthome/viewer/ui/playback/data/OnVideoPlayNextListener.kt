package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 当播放的秒数发生变化时，会判断是否需要跳到下一个进行播放
 */
interface OnVideoPlayNextListener {
    /**
     * 播放时间轴到秒，回调接口。当回调接口被调用时，调用者可以去寻找下一个可播放的时间段
     */
    fun findNextTimePlay(currSec: Int)

    /**
     * 播放时间轴到秒，时间有超时回调接口。当回调接口被调用时，调用者可以去寻找时间超时前的文件
     */
    fun findNextTimeOnTimeOut(currSec: Int)

    /**
     * 寻找上一个可播放的时间段
     */
    fun findPreTimePlay(currSec: Int)
}
