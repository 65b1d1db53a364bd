package com.hm

import com.evlevio.smarthome.viewer.api.impl.ZJViewerSdkImpl
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerSdk

/**
 * HmSdk's fallback SDK when ViewerSdkInit.get() gives none: not a second SDK, every call goes to
 * the one ZJViewerSdkImpl instance.
 */
class ViewerSdkImpl : IZJViewerSdk by ZJViewerSdkImpl.getInstance()
