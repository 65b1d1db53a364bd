/*
 * Output parameters that add a linkage duration string, default "10".
 */
package com.evlevio.smarthome.viewer.bean.buss

data class AlarmLampOutPutBean(
    var Duration: String = "10" // 联动时长
) : BaseOutPutParams()
