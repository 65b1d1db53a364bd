/*
 * Maps media stream state codes to constants and back. valueOfInt returns CREATE, TEARDOWN or
 * CLOSE for 0, 1 or 2, and UNKNOWN for anything else, such as 3.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 媒体流状态
 */
public enum VODTypeEnum {

    UNKNOWN(-1),
    //流创建
    CREATE(0),
    //流中断
    TEARDOWN(1),
    //流关闭
    CLOSE(2);

    private int value;

    private VODTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static VODTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return CREATE;
            case 1:
                return TEARDOWN;
            case 2:
                return CLOSE;
            default:
                return UNKNOWN;
        }
    }
}
