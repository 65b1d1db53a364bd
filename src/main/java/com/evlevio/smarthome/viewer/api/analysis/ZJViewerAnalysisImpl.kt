/*
 * Reports analytics events to NativeAnalysis as a business id plus a JSON string. The two setEvent
 * overloads build that JSON, either from a caller's map or from a single event name. userBHavrStat
 * forwards JSON that the caller has already built.
 */
package com.evlevio.smarthome.viewer.api.analysis

import com.evlevio.smarthome.viewer.api.IZJViewerAnalysis
import com.evlevio.smarthome.viewer.business.impl.NativeAnalysis
import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.hm.utils.HmLogUtils

class ZJViewerAnalysisImpl : IZJViewerAnalysis {

    private val mTag = "ZJViewerAnalysis";

    /**
     * 上报事件
     * @param bussId
     * @param params 业务自定义数据，例如{"key": "value"}
     */
    override fun setEvent(bussId: Int, params: Map<String, String>): Int {
        // If the serializer returns null, the !! assertion below throws NullPointerException and
        // nothing is reported.
        val jsonData = JsonSerializer.serialize(params)
        HmLogUtils.d(mTag, "1--> jsonData:${jsonData}");
        return NativeAnalysis.userBHavrStat(bussId, jsonData!!)
    }

    /**
     * 上报事件
     * @param bussId
     * @param event 事件名
     */
    override fun setEvent(bussId: Int, event: String): Int {
        val params = mutableMapOf<String, String>()
        // For the event "login", the map becomes {"event_name": "login"} before serialization.
        params.put(AnalysisConst.EVENT_KEY,event)
        val jsonData = JsonSerializer.serialize(params)
        HmLogUtils.d(mTag, "3--> jsonData:${jsonData}");
        return NativeAnalysis.userBHavrStat(bussId, jsonData!!)
    }

    override fun userBHavrStat(bussId: Int, havrJson: String): Int {

        return NativeAnalysis.userBHavrStat(bussId, havrJson)
    }
}
