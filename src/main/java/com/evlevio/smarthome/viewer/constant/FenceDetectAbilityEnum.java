/*
 * Maps fence crossing direction codes to constants and back. valueOfInt returns BOTH for 0 and for
 * any code other than 1 or 2, such as 7.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 栅栏越线检测方向
 */
public enum FenceDetectAbilityEnum {

    //双向
    BOTH(0),
    //进入
    IN(1),
    //离开
    OUT(2);

    private int value;

    private FenceDetectAbilityEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static FenceDetectAbilityEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return IN;
            case 2:
                return OUT;
            default:
                return BOTH;
        }
    }
}
