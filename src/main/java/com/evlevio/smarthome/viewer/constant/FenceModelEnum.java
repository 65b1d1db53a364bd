/*
 * Holds the single fence type. valueOfInt has only a default branch, so every code, whether 1 or
 * any other, yields INVASION_SIMPLE.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 栅栏类型
 */
public enum FenceModelEnum {

    //入侵简单类型
    INVASION_SIMPLE(1);

    private int value;

    private FenceModelEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static FenceModelEnum valueOfInt(int _value) {
        switch (_value) {
            default:
                return INVASION_SIMPLE;
        }
    }
}
