/*
 * Maps OTA capability codes to constants and back. The codes are the single bits 1, 2 and 4, and
 * valueOfInt matches only one exact code, so a combined value such as 6 (2 | 4) returns UNKNOWN.
 */
package com.evlevio.smarthome.viewer.constant;

public enum OtaAbilityEnum {
    UNKNOWN(-1),
    //SDCARD_UPDATE
    SDCARD(0x0001),
    //本地升级
    LOCAL_UPDATE(0x0002),
    //远程升级
    REMOTE_UPDATE(0x0004)
    ;
    private int value;

    private OtaAbilityEnum(int _value) {

        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static OtaAbilityEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return SDCARD;
            case 2:
                return LOCAL_UPDATE;
            case 4:
                return REMOTE_UPDATE;
            default:
                return UNKNOWN;
        }
    }

}
