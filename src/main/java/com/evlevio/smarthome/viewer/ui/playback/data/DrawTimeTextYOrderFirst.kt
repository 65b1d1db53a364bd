/*
 * Comparator lambda that orders DrawTimeText by ascending y, smallest first.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

val DrawTimeTextYOrderFirst = comparator@{ left: DrawTimeText, right: DrawTimeText ->
    return@comparator left.y.compareTo(right.y)
}
