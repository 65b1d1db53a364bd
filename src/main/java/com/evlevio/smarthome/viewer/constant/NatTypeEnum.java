/*
 * Maps a NAT type detection result code to NO_CHECK, CONENAT or SYMMETRIC and back. Any code
 * outside 0 to 2 decodes to NO_CHECK, the same constant used when no check was done.
 */
package com.evlevio.smarthome.viewer.constant;

public enum NatTypeEnum {
    //未进行NAT类型检测
    NO_CHECK(0),
    //Cone NAT
    CONENAT(1),
    //对称型NAT
    SYMMETRIC(2);

    private int value;

    private NatTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static NatTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return NO_CHECK;
            case 1:
                return CONENAT;
            case 2:
                return SYMMETRIC;
            default:
                return NO_CHECK;
        }
    }
}
