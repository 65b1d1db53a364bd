/*
 * Maps the capability codes 1, 2 and 4 to P, T and Z and back. valueOfInt matches only one exact
 * code, so 0, a sum such as 7, or any other value returns UNKNOWN.
 */
package com.evlevio.smarthome.viewer.constant;

public enum PTZAbilityEnum {
    UNKNOWN(-1),
    //云台转向
    P(0x0001),
    //云台俯仰
    T(0x0002),
    //云台变焦
    Z(0x0004);

    private int value;

    private PTZAbilityEnum(int _value) {

        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static PTZAbilityEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return P;
            case 2:
                return T;
            case 4:
                return Z;
            default:
                return UNKNOWN;
        }
    }

}
