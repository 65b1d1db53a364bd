/*
 * Maps sub-device connection states to integer codes in both directions.
 */
package com.evlevio.smarthome.viewer.constant

import kotlin.jvm.JvmStatic

enum class SubDeviceStatusEnum (var value: Int) {
    OFFLINE(0), //离线
    ONLINE(1), //在线(bind=false,  已被删除)
    BOUND(2), //在线(bind=true,  已经被添加到设备端的本地存储)
    EXCEPTION(3); //在线(异常(如: 通道状态异常))

    fun intValue():Int{
        return this.value
    }

    companion object {
        @JvmStatic
        fun valueOfInt(value: Int): SubDeviceStatusEnum {
            // EXCEPTION is also the fallback, so 3, 9 and -1 all give EXCEPTION; among these, only
            // 3 comes back unchanged from intValue().
            return when (value) {
                OFFLINE.value -> OFFLINE
                ONLINE.value -> ONLINE
                BOUND.value -> BOUND
                else -> EXCEPTION
            }
        }
    }
}
