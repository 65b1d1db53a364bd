/*
 * Groups one AI detector's settings: switch, sensitivity and interval held as strings, plus
 * mutable lists of schedules, output actions and detection areas, each empty by default.
 */
package com.evlevio.smarthome.viewer.bean.buss

import java.util.ArrayList

data class AiDetectorBean(
    var Status: String = "0",                         // 开关
    var Sensitive: String = "50",                     // 灵敏度
    var Interval: String = "60",                      // 间隔时间
    var Schedule: MutableList<ScheduleBean> = ArrayList(),           // 时间计划表
    var Action: MutableList<AiAction> = ArrayList(),
    var DetectAreaList: MutableList<AiFenceBean> = ArrayList()
)
