/*
 * Exposes the JNI function userBHavrStat, which can be called only once its native library is
 * loaded.
 */
package com.evlevio.smarthome.viewer.business.impl

object NativeAnalysis {
    external fun userBHavrStat(bussID: Int, bHavrJson: String): Int
}
