/*
 * A data holder around a mutable RectF, which defaults to an empty rectangle.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import android.graphics.RectF

data class DrawMergeTime(
    var rectF: RectF = RectF()
)
