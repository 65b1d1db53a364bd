/*
 * Converts device status ints 0 to 3 to enum values.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 设备在线状态
 */
public enum DeviceStatusEnum {

    //离线
    OFFLINE(0),
    //在线
    ONLINE(1),
    //可用
    CANUSE(2),
    //休眠
    SLEEP(3);

    private int value;

    private DeviceStatusEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * 0 and any unmatched value, such as -1 or 4, map to OFFLINE, so unknown states read as
     * offline.
     */
    public static DeviceStatusEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return ONLINE;
            case 2:
                return CANUSE;
            case 3:
                return SLEEP;
            default:
                return OFFLINE;
        }
    }
}
