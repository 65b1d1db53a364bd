/*
 * Maps the network type code a device reports to a constant and back, returning UNKNOWN (-1) for
 * any other value.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 设备端上报网络类型
 */
public enum NetWorkTypeEnum {

    UNKNOWN(-1),
    //无网络
    NONET(0x00),
    //有线
    WIRED(0x01),
    //WIFI
    WIFI(0x02),
    //AP
    AP(0x04),
    //SIM card
    SIM(0x08);

    private int value;

    private NetWorkTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Only exact single values match, so a combined value such as 3 (0x01 | 0x02) has no case and
     * returns UNKNOWN.
     */
    public static NetWorkTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return NONET;
            case 1:
                return WIRED;
            case 2:
                return WIFI;
            case 4:
                return AP;
            case 8:
                return SIM;
            default:
                return UNKNOWN;
        }
    }
}
