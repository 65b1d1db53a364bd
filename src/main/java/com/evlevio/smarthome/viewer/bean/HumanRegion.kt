/*
 * Holds the head region as four integer fields, all zero by default, which toString prints
 * together.
 */
package com.evlevio.smarthome.viewer.bean

/**
 * 头像区域
 */
class HumanRegion {
    var humanRegionX: Int = 0

    var humanRegionY: Int = 0

    var humanRegionW: Int = 0

    var humanRegionH: Int = 0


    override fun toString(): String {
        return "HumanRegion(humanRegionX=$humanRegionX, humanRegionY=$humanRegionY, humanRegionW=$humanRegionW, humanRegionH=$humanRegionH)"
    }

}
