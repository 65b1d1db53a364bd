package com.evlevio.smarthome.viewer.business.impl.frame

/**
 * FileName : VideoFrameTime
 * Description : 当前帧时间
 */
data class VideoFrameTime(var requestSuccessCount: Int = 0, var currTimeStamp: Long = -1, var requestMode: Int = 0)
