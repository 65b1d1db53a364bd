/*
 * Carries app-rating settings as strings, with "0" or empty defaults.
 */
package com.hm.bean

data class AppGradeBean(var CreatTime: String = "0", var NewAccountDays: String = "0" , var SuperiorUrl: String = "", var LowUrl: String = ""  ) {
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore it.
     */
    var showCount = 0

    override fun toString() : String {
        return "CreatTime:$CreatTime,//NewAccountDays:$NewAccountDays,//SuperiorUrl:$SuperiorUrl,//LowUrl:$LowUrl,//showCount:$showCount"
    }
}
