/*
 * Maps PTZ direction codes to constants and back. The directions start at 0 (UP), so UNKNOWN uses
 * -1. valueOfInt returns UNKNOWN for any code outside 0 to 3.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 云台控制方向
 */
public enum PTZCtrlTypeEnum {

    UNKNOWN(-1),
    UP(0),
    DOWN(1),
    LEFT(2),
    RIGHT(3);

    private int value;

    private PTZCtrlTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static PTZCtrlTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return UP;
            case 1:
                return DOWN;
            case 2:
                return LEFT;
            case 3:
                return RIGHT;
            default:
                return UNKNOWN;
        }
    }
}
