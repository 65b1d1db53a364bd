/*
 * Limits annotated Ints, at source level only, to the cloud or SD-card timeline constants.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    TIMELINE_CLOUD,
    TIMELINE_CARD
)
annotation class TimeLineMode
