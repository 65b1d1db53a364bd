/*
 * Lets the app veto heartbeats: returning false makes the manager stop its job.
 */
package com.evlevio.smarthome.viewer.util

interface OnDeviceHeartListener {
    fun canHeartExt():Boolean
}
