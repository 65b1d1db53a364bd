/*
 * Maps infrared mode codes to constants and back. The lookup method, vauleOfInt, returns AUTO for
 * 0 and for any code outside 1 to 3, such as 4.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 红外工作模式
 */
public enum IRModeEnum {

    //自动
    AUTO(0),
    //红外关（全彩）
    FULLCOLOR(1),
    //红外开
    IR(2),
    //自动（彩转黑，不开灯）
    AUTO_NOLAMP(3);

    private int value;

    private IRModeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static IRModeEnum vauleOfInt(int _value) {
        switch (_value) {
            case 1:
                return FULLCOLOR;
            case 2:
                return IR;
            case 3:
                return AUTO_NOLAMP;
            default:
                return AUTO;
        }
    }
}
