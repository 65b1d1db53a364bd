/*
 * Maps encryption method codes 0 to 2 to constants and back.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 *  加密方式
 */
public enum  EncryAbilityEnum {
    UNKNOWN(-1),    //未知
    NO(0),
    BLOWFISH(1),
    AES(2);

    private int value;

    EncryAbilityEnum(final int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Code 0 maps to NO rather than to UNKNOWN; any code other than 0, 1 or 2 returns UNKNOWN.
     */
    public static EncryAbilityEnum valueOfInt(final int type) {
        switch (type) {
            //这样设计对中间有断口的编码可以这么处理
            case 0:
                return NO;
            case 1:
                return BLOWFISH;
            case 2:
                return AES;
        }

        return UNKNOWN;
    }
}
