package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 当播放秒数发生变化时，会判断是否某个时间进度需要做出反应状态，相当于进度条状态
 */

interface OnVideoPlaySecondChangedListener {
    // currSec是0-24小时的秒数
    fun onPlaySecondChanged(currSec: Int)
}
