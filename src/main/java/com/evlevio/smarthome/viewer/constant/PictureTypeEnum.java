/*
 * Maps picture type codes 1, 2, 4 and 8 to constants and back, returning UNKNOWN (-1) for any
 * other value, such as a combined 3.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 图片类型
 */
public enum PictureTypeEnum {

    UNKNOWN(-1),
    //正常图片
    NORMAL(0x0001),
    //中图
    MIDDLE(0x0002),
    //小图
    SMALL(0x0004),
    //图标
    ICON(0x0008);

    private int value;

    private PictureTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static PictureTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return NORMAL;
            case 2:
                return MIDDLE;
            case 4:
                return SMALL;
            case 8:
                return ICON;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Returns the numeric code as text, such as "4" for SMALL, instead of the constant name. That
     * string is not accepted by valueOf(String), which expects the name that name() still returns.
     */
    @Override
    public String toString() {
        return value + "";
    }
}
