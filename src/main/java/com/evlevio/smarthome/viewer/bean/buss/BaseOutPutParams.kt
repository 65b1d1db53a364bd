/*
 * Open base for output parameters, carrying a control type string.
 */
package com.evlevio.smarthome.viewer.bean.buss

open class BaseOutPutParams(
    var CtrlType: String = "0"                         // 联动类型
)
