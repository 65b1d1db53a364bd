/*
 * Keeps a schedule's start, end and week values as strings and parses them to ints on demand.
 */
package com.evlevio.smarthome.viewer.bean.config

data class TimeSchedule(
    var StartTime:String = "0",
    var EndTime: String = "86399",
    var Week: String = "127"
){
    /**
     * Any parse failure, such as non-numeric text, returns the same value as that field's default.
     */
    fun startTime():Int{
        try{
            return Integer.parseInt(StartTime)
        }catch (e:Exception){
        }
        return 0
    }
    fun endTime():Int{
        try{
            return Integer.parseInt(EndTime)
        }catch (e:Exception){
        }
        return 86399
    }
    fun weekFlag():Int{
        try{
            return Integer.parseInt(Week)
        }catch (e:Exception){
        }
        return 127
    }
}
