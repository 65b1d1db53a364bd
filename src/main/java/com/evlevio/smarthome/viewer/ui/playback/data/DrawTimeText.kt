package com.evlevio.smarthome.viewer.ui.playback.data

/**
 *
 * @param x 画文字的位置
 * @param y 画文字的位置
 *
 * @param canDelete 是否能够画空间
 * @param timeText  画的时间
 */
data class DrawTimeText(
    var timeText: String,
    var x: Float,
    var y: Float,
    var canDelete: Boolean
) {
    /**
     * Output equals the generated data-class toString, so removing it changes nothing.
     */
    override fun toString(): String {
        return "DrawTimeText(timeText=$timeText, x=$x, y=$y, canDelete=$canDelete)"
    }
}
