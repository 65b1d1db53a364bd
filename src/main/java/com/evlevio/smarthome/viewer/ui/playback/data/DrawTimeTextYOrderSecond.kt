package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * Orders DrawTimeText by ascending y, the same as DrawTimeTextYOrderFirst.
 */
val DrawTimeTextYOrderSecond = comparator@{ left: DrawTimeText, right: DrawTimeText ->
    return@comparator left.y.compareTo(right.y)
}
