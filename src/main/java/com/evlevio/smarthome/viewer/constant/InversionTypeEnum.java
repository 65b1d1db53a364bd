/*
 * Maps image flip and mirror control codes 0, 1, 2, 4 and 8 to constants and back; valueOfInt
 * matches only these exact codes, so 0, or a combined value such as 5 (4 + 1), returns
 * NOT_SUPPORT.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 镜像翻转控制类型
 */
public enum InversionTypeEnum {
    NOT_SUPPORT(0),
    VERTICAL_UP(1),
    VERTICAL_DOWN(2),
    MIRROR_ENABLE(4),
    MIRROR_DISABLE(8);

    private int value;

    private InversionTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static InversionTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return VERTICAL_UP;
            case 2:
                return VERTICAL_DOWN;
            case 4:
                return MIRROR_ENABLE;
            case 8:
                return MIRROR_DISABLE;
            default:
                return NOT_SUPPORT;
        }
    }

}
