/*
 * Groups an alert config with timer policies; builder() fills whichever part is empty with
 * defaults and returns this same instance.
 */
package com.hm.bean

data class PhotoPropertie (var AlertConf: AlertConf = AlertConf(),  var TimerPolicys: MutableList<TimerPolicy> = mutableListOf(),) {

    /**
     * Set before builder(); an empty value skips the alert-event lookup.
     */
    var deviceId :String = ""

    fun getTimerPolicyList(): List<TimerPolicy> {
        if (TimerPolicys.size == 0) {
            // An empty list gets exactly one default policy.
            TimerPolicys.add(TimerPolicy().builder())
        }
        return TimerPolicys
    }

    fun builder() : PhotoPropertie{
        if (TimerPolicys.size ==0){
            getTimerPolicyList()
        }
        if ( AlertConf.Events.size ==0){
            AlertConf.getEventList (deviceId)
        }

        return this

    }


}
