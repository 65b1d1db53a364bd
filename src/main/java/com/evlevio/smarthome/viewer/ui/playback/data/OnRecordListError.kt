/*
 * Returns true for any throwable it is given, without inspecting it.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

internal suspend fun onRecordListError(e: Throwable): Boolean {
    return true
}
