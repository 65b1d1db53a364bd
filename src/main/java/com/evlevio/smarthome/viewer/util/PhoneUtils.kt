/*
 * Answers device questions from Build.BRAND, from a vendor system class reached by reflection, and
 * from the platform's status_bar_height dimension. One shared instance is exposed through the
 * synchronized lazy instance property.
 */
package com.evlevio.smarthome.viewer.util

import android.content.Context
import android.os.Build
import kotlin.jvm.JvmStatic

class PhoneUtils {
    //是否为华为
    fun isHuawei(): Boolean =
        Build.BRAND != null && (Build.BRAND.lowercase() == "huawei"||Build.BRAND.lowercase() == "honor")

    fun isHarmonyOs() : Boolean {
        var brand = false
        try {
            // Any Throwable from loading the class, finding getOsBrand or invoking it leaves the
            // result false; a match needs the result's string form to equal "harmony", ignoring
            // case.
            val c = Class.forName("com.huawei.system.BuildEx")
            val invoke = c.getMethod("getOsBrand").invoke(c)
            brand = "harmony".equals(invoke.toString(), true)
        } catch (t: Throwable) { }
        return brand
    }
    //是否为小米
    fun isXiaomi(): Boolean = Build.BRAND != null && Build.BRAND.lowercase() == "xiaomi"
    //是否为OPPO
    fun isOPPO(): Boolean = Build.BRAND != null && Build.BRAND.lowercase() == "oppo"
    //是否为VIVO
    fun isVIVO(): Boolean = Build.BRAND != null && Build.BRAND.lowercase() == "vivo"
    //是否为魅族
    fun isMeizu(): Boolean = Build.BRAND != null && Build.BRAND.lowercase() == "meizu"
    //是否为三星
    fun isSamsung(): Boolean = Build.BRAND != null && Build.BRAND.lowercase() == "samsung"
    //是否为乐视
    fun isLeTV(): Boolean = Build.BRAND != null && Build.BRAND.lowercase() == "letv"
    //是否为锤子
    fun isSmartisan(): Boolean = Build.BRAND != null && Build.BRAND.lowercase() == "smartisan"



    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        // The id is looked up by name in the android package at runtime, and the height is
        // returned in pixels for this context.
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }



    companion object {
        @JvmStatic
        val instance : PhoneUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PhoneUtils() }
    }
}
