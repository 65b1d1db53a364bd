/*
 * One region point whose coordinates are strings, both defaulting to "0".
 */
package com.evlevio.smarthome.viewer.bean.buss

data class AiFencePointBean(
    var x: String = "0",                     //x坐标
    var y: String = "0"      //y坐标
)
