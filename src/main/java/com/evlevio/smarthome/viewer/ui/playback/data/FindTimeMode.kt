/*
 * Declares a marker annotation that is kept only in source.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

@Retention(AnnotationRetention.SOURCE)
annotation class FindTimeMode
