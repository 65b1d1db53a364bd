/*
 * Carries a WDR mode as a string, defaulting to "0", on top of CameraBussInfo.
 */
package com.evlevio.smarthome.viewer.bean.config

data class WdrInfo (
        var WDRMode:String = "0"
) : CameraBussInfo()
