package com.hm

import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerSdk

/**
 * Hands HmSdk the SDK: the one ZJViewerSdkImpl instance, the same one the ZJViewerSdk facade uses.
 */
object ViewerSdkInit {
    fun get(): IZJViewerSdk? = ZJViewerSdkImpl.getInstance()
}
