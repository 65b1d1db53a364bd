package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 表示具体业务，对偶点击、滑动、滚动条等操作产生的回调
 */
interface OnScrollBusinessListener {
    /**
     * 播放时间轴缩放大小改变
     *
     * @param scale 缩放大小
     */
    fun onScaleChanged(scale: Int)

    /**
     * 滑动时间轴时，时间发生变化
     */
    fun onTimeTextChanged(time: DateTimeHMS?)

    /**
     * 滚动条滚动时回调
     *
     * @param y        时间轴滑动的 y 坐标
     * @param position 位置
     * @param offset   和上一次对比的偏移量
     */
    fun onScaleChanged(y: Int, position: Int, offset: Int)

    /**
     * 滑动操作，scrollY方向产生变化了
     *
     * @param y
     */
    fun onScrollYChanged(y: Int)

    /**
     * 调出下载录像的时候选择的时间段发生变化
     *
     * @param minute 开始下载的分钟
     * @param second 开始下载的秒
     * @param top    选择区域开始位置
     * @param bottom 选择区域结束位置
     */
    fun onDownloadAreaChanged(minute: Int, second: Int, top: Float, bottom: Float)
}
