package com.evlevio.smarthome.viewer.constant

/**
 * Positive values are ordered pairing steps, and negative values are failure outcomes.
 */
enum class BleDeviceStatus(val status: Int) {
    NO_ADD(0),//未添加设备
    READY_ADD(1), //准备配网
    CREATE_BIND_CODE(2),// 正在创建绑定码
    READY_CONNECT_BLE(3),// 正在连接设备蓝牙
    CONNECTED_BLE(4), //  设备蓝牙已连接
    WRITE_DATA_SUCCESS(5),//配对信息写入成功
    SUCCESS(6), // 成功
    DISCONNECT(7), // 正在断开连接
    ADD_FAIL(-1),//  添加设备失败
    ADD_BY_SELF(-2),//  添加设备自己失败
    ADD_BY_OTHER(-3) //  添加设备别人账户失败
}
