/*
 * Holds a sound output setting, a loop count and a sound name, both kept as strings, with value
 * equality on those two fields.
 */
package com.evlevio.smarthome.viewer.bean.buss

data class SoundOutPutBean(
    var LoopCnt:String = "1", //循环次数
    var SoundName:String = ""  // 声音名称
):BaseOutPutParams() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundOutPutBean) return false

        if (LoopCnt != other.LoopCnt) return false
        if (SoundName != other.SoundName) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash mixes both strings with factor 31, so it agrees with the fields equals
        // compares.
        var result = LoopCnt.hashCode()
        result = 31 * result + SoundName.hashCode()
        return result
    }
}
