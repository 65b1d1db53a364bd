/*
 * Maps energy-saving mode codes 1 to 3 to constants and back.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 节能模式
 */
public enum EnergyModeEnum {
    /**
     * UNKNOWN holds 0 here, not -1, so valueOfInt(0) and any code outside 1 to 3 both give
     * UNKNOWN, and UNKNOWN.intValue() returns 0.
     */
    UNKNOWN(0),
    LONG_TELEGRAM_MODE(1), //对于耐久的设备，长时间保持长报文模式,非耐久的设备进入长时间模式之后，发送第5条报文之后转入低功耗模式
    LOW_ENERGY_MODE(2), //省电模式  发送4个长报文进入省电模式
    SUPER_LOW_ENERGY_MODE(3); //发送2个长报文进入省电模式

    private int value;

    EnergyModeEnum(final int value){
        this.value = value;
    }

    public int intValue(){
        return this.value;
    }

    public static EnergyModeEnum valueOfInt(final int type){
        switch (type) {
            //这样设计对中间有断口的编码可以这么处理
            case 1: {return LONG_TELEGRAM_MODE;}
            case 2: {return LOW_ENERGY_MODE;}
            case 3: {return SUPER_LOW_ENERGY_MODE;}
        }
        return UNKNOWN;
    }
}
