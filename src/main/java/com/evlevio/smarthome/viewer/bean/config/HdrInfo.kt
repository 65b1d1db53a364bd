package com.evlevio.smarthome.viewer.bean.config

/**
 * 超宽动态信息
 *
 */
data class HdrInfo(
    var HDRMode: String = "0"
) : CameraBussInfo()
