/*
 * Maps OSD position codes 0 to 3 to the four corners and back. valueOfInt returns LEFT_TOP for 0
 * and for any code outside 1 to 3, such as -1 or 4.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * OSD位置
 */
public enum OSDPositionEnum {

    //左上
    LEFT_TOP(0),
    //右上
    RIGHT_TOP(1),
    //左下
    LEFT_BOTTOM(2),
    //右下
    RIGHT_BOTTOM(3);

    private int value;

    private OSDPositionEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static OSDPositionEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return RIGHT_TOP;
            case 2:
                return LEFT_BOTTOM;
            case 3:
                return RIGHT_BOTTOM;
            default:
                return LEFT_TOP;
        }
    }
}
