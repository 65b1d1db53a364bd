/*
 * Maps device update state codes to constants and back. valueOfInt returns UPDATING, SUCCESS or
 * FAILED for 0, 1 or 2, and UNKNOWN for any other code, such as -1 or 3.
 */
package com.evlevio.smarthome.viewer.old.constant;

/**
 * 老版本设备升级状态
 */
public enum UpdateStatus {

    UNKNOWN(-1),
    //升级中
    UPDATING(0),
    //升级成功
    SUCCESS(1),
    //升级失败
    FAILED(2);

    private int value;

    private UpdateStatus(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static UpdateStatus valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return UPDATING;
            case 1:
                return SUCCESS;
            case 2:
                return FAILED;
            default:
                return UNKNOWN;
        }
    }
}
