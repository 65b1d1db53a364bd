/*
 * Output settings kept as strings; an empty Interval falls back to 300, and a non-numeric one
 * makes toInt throw.
 */
package com.hm.bean

import android.text.TextUtils

data class AlbumBusOutput(
    var PicType: String = "0",//生成策略
    var Interval: String = "300"//频率
) {
    fun getIntervalTime(): Int {
        return if (TextUtils.isEmpty(Interval)) 300 else Interval.toInt()
    }
}
