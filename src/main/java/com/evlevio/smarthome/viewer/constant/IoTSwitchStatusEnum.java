/*
 * Maps switch state codes to NOTENABLE, OPEN or CLOSE and back. NOTENABLE is both code 0 and what
 * valueOfInt returns for any code not listed, such as -1 or 3.
 */
package com.evlevio.smarthome.viewer.constant;

public enum IoTSwitchStatusEnum {
    NOTENABLE(0),
    OPEN(1),
    CLOSE(2);

    public int intValue() {
        return value;
    }

    private int value;

    IoTSwitchStatusEnum(int _value) {
        this.value = _value;
    }

    public static IoTSwitchStatusEnum valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return NOTENABLE;
            case 1:
                return OPEN;
            case 2:
                return CLOSE;
            default:
                return NOTENABLE;
        }
    }
}
