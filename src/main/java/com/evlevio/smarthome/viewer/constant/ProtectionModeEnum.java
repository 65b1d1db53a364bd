/*
 * Maps protection mode codes -1 to 2 to CLOSE, REMOVAL, HOME and AWAY and back. valueOfInt returns
 * CLOSE both for -1 and for any code not listed, such as 3.
 */
package com.evlevio.smarthome.viewer.constant;

public enum ProtectionModeEnum {
    CLOSE(-1),REMOVAL(0),HOME(1),AWAY(2);

    private int value;

    ProtectionModeEnum(int value) {
        this.value = value;
    }

    public int intValue(){
        return this.value;
    }

    public static ProtectionModeEnum valueOfInt(int v){
        switch (v){
            case -1: return CLOSE;
            case 0: return REMOVAL;
            case 1: return HOME;
            case 2: return AWAY;
            default: return CLOSE;
        }
    }
}
