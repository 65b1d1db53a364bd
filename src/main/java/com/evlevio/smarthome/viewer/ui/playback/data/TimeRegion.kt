/*
 * Holds the state of one visible timeline page: its first and last time points, total seconds,
 * display height and zoom level. It also keeps mutable lists of items to draw, namely merged time
 * bars in two colours, time labels, right-side events and time areas.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class TimeRegion(
    var startTime: DateTimeHMS,               // 当页第一个时间点
    var endTime: DateTimeHMS,                 // 当页最后一个时间点
    var allSecond: Int,                 // 总秒数
    var timeLineHeight: Int,            // 总显示高度

    // 封装缩放、移动等经常变换的数据
    var level: Int,                     // 动态记录当前第几级别
    var secDur: Int,

    // 下面几个集合里 里面每个记录都是一个类似下载列表项 一个bean，需要调用它的方法 画出来
    var babyBlueTimeList: MutableList<DrawMergeTime>,    // 绘制所有 合并时间
    var darkBlueTimeList: MutableList<DrawMergeTime>,    // 绘制所有 合并时间
    var timeTextList: MutableList<DrawTimeText>,   // 绘制所有 时间文字
    var rightEventList: MutableList<DrawRightEventLayout>,  // 绘制所有 时间轴右侧事件

    var timeAreaList: MutableList<DrawTimeArea>      // 绘制所有时间轴范围
) {
    /**
     * Prints every field, including each drawing list in full, so the output grows with the list
     * sizes.
     */
    override fun toString(): String {
        return "TimeRegion(startTime=$startTime, endTime=$endTime, allSecond=$allSecond, timeLineHeight=$timeLineHeight, level=$level, secDur=$secDur, babyBlueTimeList=$babyBlueTimeList, darkBlueTimeList=$darkBlueTimeList, timeTextList=$timeTextList, rightEventList=$rightEventList, timeAreaList=$timeAreaList)"
    }
}
