/*
 * Describes one playback speed choice as a speed value and a flag for whether it is the selected
 * one.
 */
package com.evlevio.smarthome.viewer.ui.timeline.bean

data class SpeedSelectBean(var speed : Int = 1 ,var isSelect : Boolean = false){

    /**
     * Only speed takes part, so indexOf and != still match a bean by speed after its isSelect flag
     * changes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SpeedSelectBean

        if (speed != other.speed) return false

        return true
    }

    override fun hashCode(): Int {
        return speed
    }
}
