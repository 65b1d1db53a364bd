/*
 * Holds the playback screen's state in one mutable object: timeline regions, merged time spans,
 * the requested time window, calendar entries, record and event lists, event filters and an error
 * code.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.RecordBean

/**
 * Collections in val fields can only be changed in place, while var fields can also be replaced,
 * and copy() reuses the same collection instances.
 */
data class PlayBackData(
    val timeLineData: MutableMap<Int, TimeRegion> = mutableMapOf(),
    var videoPlayTime: String = "",
    val videoMergeTimeList: MutableList<MergeTime> = mutableListOf(), // 合并后的时间段

    val startTime: DateTimeHMS = DateTimeHMS(0, 0, 0),//需要进行数据请求的开始时间

    val endTime: DateTimeHMS = DateTimeHMS(0, 0, 0),//需要进行数据请求的结束时间

    var calendarTimeList: MutableList<String> = arrayListOf(),

    var hasCloudCharge: Boolean = false,//是否开通云存储

    var filterEventTypeList: MutableList<PBEventFilterBean> = mutableListOf(), // 事件类型筛选的列表

    var requestDay: String = "",

    var recordList: MutableList<RecordBean> = mutableListOf(),//录像

    var eventList: MutableList<EventBean> = mutableListOf(),//事件

    var hourEventList: MutableList<HourEventModel> = mutableListOf(),//按照时间轴事件

    var errorCode: Int = 0
)
