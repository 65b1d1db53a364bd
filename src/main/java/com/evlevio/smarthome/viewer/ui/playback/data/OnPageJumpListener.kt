/*
 * Callback asking the host to perform the jumpToAIMore navigation.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 页面跳转接口
 */
interface OnPageJumpListener {
    fun jumpToAIMore()
}
