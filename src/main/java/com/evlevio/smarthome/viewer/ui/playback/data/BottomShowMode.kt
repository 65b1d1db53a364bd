/*
 * A marker annotation for bottom display mode values, kept in source only.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class BottomShowMode()
