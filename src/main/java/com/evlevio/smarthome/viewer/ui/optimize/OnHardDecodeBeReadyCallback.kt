package com.evlevio.smarthome.viewer.ui.optimize

/**
 * Told when YPStreamManager has made a new hardware decoder, so the view can give it a surface.
 */
interface OnHardDecodeBeReadyCallback {
    fun hardDecodeBeReady(hardDecoder: YHardDecoder)
}
