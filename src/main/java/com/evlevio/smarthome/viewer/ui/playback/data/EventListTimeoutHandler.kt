package com.evlevio.smarthome.viewer.ui.playback.data

// Retries the event list request on any failure.
internal suspend inline fun eventListTimeoutHandler(e: Throwable): Boolean {
    // e is never read, so timeouts and the needTryAgain exception are retried alike.
    return true
}
