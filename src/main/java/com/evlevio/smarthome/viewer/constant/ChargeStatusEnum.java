/*
 * Maps package status codes 1 to 4 to constants and back.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 套餐明细状态
 */

public enum ChargeStatusEnum {
    UNUSED(1),      //未启用状态，不再使用，已使用过
    IN_EFFECT(2),   //启用状态，生效中，包括未生效的
    PAUSE(3),       //暂时状态
    EXPIRED(4);     //过期状态

    private int value;

    ChargeStatusEnum(final int value){
        this.value = value;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Codes outside 1 to 4, such as 0 or 5, also return EXPIRED; there is no unknown constant to
     * fall back to.
     */
    public static ChargeStatusEnum valueOfInt(final int type) {
        switch (type) {
            case 1: {return UNUSED;}
            case 2: {return IN_EFFECT;}
            case 3: {return PAUSE;}
            case 4: {return EXPIRED;}
        }
        return EXPIRED;
    }
}
