/*
 * Describes one detection region by its ID and a mutable list of points.
 */
package com.evlevio.smarthome.viewer.bean.buss

import java.util.ArrayList

data class AiFenceBean(
    var RegionID: String = "",                       //区域ID
    var RegionPoints: MutableList<AiFencePointBean> = ArrayList()              //区域点
)
