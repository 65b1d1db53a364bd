/*
 * Names the reasons a requested function cannot be supported.
 */
package com.evlevio.smarthome.viewer.constant

//不支持的失败原因定义在这里

enum class FunctionFailureEnum{
    IN_CRUISE,//巡航中，不支持定时抓拍与提醒
    THREE_D_NOT_SUPPORTED_ZOOM//定时抓拍不支持缩放
}
