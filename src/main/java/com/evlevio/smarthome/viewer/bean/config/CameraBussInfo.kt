/*
 * Open base class holding a camera ID as a string, defaulting to "0".
 */
package com.evlevio.smarthome.viewer.bean.config

open class CameraBussInfo(
    var CamId: String = "0"
)
