package com.evlevio.smarthome.viewer.api

/**
 * 数据统计相关的接口
 */
interface IZJViewerAnalysis {

    /**
     * 设置事件处理事件
     * @param bussId 业务ID
     * @param event 事件
     * @return 错误码
     */
    fun setEvent(bussId: Int, event: String): Int

    /**
     * 设置事件处理事件
     * @param bussId 业务ID
     * @param params 事件参数
     * @return 错误码
     */
    fun setEvent(bussId: Int, params: Map<String, String>): Int

    /**
     * 用户行为统计，统计数据JSON串
     * @param bussId 业务ID
     * @param havrJson 统计数据JSON串
     * @return 错误码
     */
    fun userBHavrStat(bussId: Int, havrJson: String): Int
}
