/*
 * Maps IRCut mode codes to constants and back. valueOfInt returns AUTO for 0 and for any code
 * other than 1 or 2, such as -1 or 5.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 摄像机IRCut工作模式
 */
public enum IRCutModeEnum {

    //自动
    AUTO(0),
    //白天
    DAY(1),
    //夜晚
    NIGHT(2);

    private int value;

    private IRCutModeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static IRCutModeEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return DAY;
            case 2:
                return NIGHT;
            default:
                return AUTO;
        }
    }
}
