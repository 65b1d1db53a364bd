/*
 * Holds one schedule's start time, end time and week value, all strings.
 */
package com.evlevio.smarthome.viewer.bean.buss

data class ScheduleBean(
    var StartTime: String = "0",                     // 开始时间
    var EndTime: String = "86399",                   // 结束时间
    var Week: String = "127"                      // 周任务
)
