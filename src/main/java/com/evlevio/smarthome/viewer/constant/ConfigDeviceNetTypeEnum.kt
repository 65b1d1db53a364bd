package com.evlevio.smarthome.viewer.constant

/**
 * 开始配网时传入的网络类型 ：Eth = 0 ;4G = 1 ;Eth/双频wifi = 2;
 */
enum class ConfigDeviceNetTypeEnum(netType: Int) {

    DEFAULT_NETWORK_TYPE(0),//以太网类型
    FOUR_G_NETWORK_TYPE(1),//4G类型
    DUAL_FREQUENCY_WIFI_NETWORK_TYPE(2);//双频wifi类型

    /**
     * netType is only a constructor parameter and is exposed solely through intValue().
     */
    private val value =  netType

    fun intValue() = value
}
