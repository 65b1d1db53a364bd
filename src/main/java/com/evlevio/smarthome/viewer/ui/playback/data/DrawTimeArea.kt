package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 需要绘制的时间段矩形
 * @param startTime Rect开始时间
 * @param endTime   Rect结束时间
 *
 * @param hasNullArea  是否有空白区域
 * @param firstStartTime   空白区域时,上一段的开始时间
 * @param startNullDec  空白区域距离上一段矩形顶(时间数据上的上一段)偏移量
 * @param nullAreaSecond   空白区域秒数
 */
data class DrawTimeArea(
    var endTime: DateTimeHMS,
    var startTime: DateTimeHMS,
    var allSecond: Int,
    var height: Int,


    var hasNullArea: Boolean,
    var firstStartTime: DateTimeHMS,
    var maxStartTime: DateTimeHMS,
    var startNullDec: Float,
    var maxSecond: Int,
    var nullAreaSecond: Int
) {
    /**
     * Prints the range as start-end, reversing the constructor's end-then-start order, and leaves
     * out maxStartTime and maxSecond, so log lines never show them.
     */
    override fun toString(): String {
        return "DrawTimeArea($startTime-$endTime, allSecond=$allSecond, height=$height, hasNullArea=$hasNullArea, firstStartTime=$firstStartTime, startNullDec=$startNullDec, nullAreaSecond=$nullAreaSecond)"
    }
}
