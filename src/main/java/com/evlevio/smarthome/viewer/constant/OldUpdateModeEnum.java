/*
 * Maps OTA update mode codes to NO_UPDATE, NEED_UPDATE or MUST_UPDATE and back. Any value outside
 * 0 to 2, such as -1 or 3, decodes to UNKNOWN.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 老版本OTA升级模式
 */
public enum OldUpdateModeEnum {

    UNKNOWN(-1),

    NO_UPDATE(0),

    NEED_UPDATE(1),

    MUST_UPDATE(2);

    private int value;

    private OldUpdateModeEnum(int _value) {

        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static OldUpdateModeEnum valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return NO_UPDATE;
            case 1:
                return NEED_UPDATE;
            case 2:
                return MUST_UPDATE;
            default:
                return UNKNOWN;
        }
    }
}
