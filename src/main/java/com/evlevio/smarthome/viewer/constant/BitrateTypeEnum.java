/*
 * Maps bitrate index codes to constants. The code is a position from 1 to 13, not the number in
 * the name: _96K is 1.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 *  码流类型
 */
public enum  BitrateTypeEnum {
    UNKNOWN(-1),    //未知类型
    _96K(1),
    _128K(2),
    _196K(3),
    _256K(4),
    _384K(5),
    _512K(6),
    _768K(7),
    _1024K(8),
    _1536K(9),
    _2048K(10),
    _2560K(11),
    _3072K(12),
    _4096K(13);
    private int value;

    BitrateTypeEnum(final int value){
        this.value = value;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Codes run from 1 to 13 without gaps, so the switch matches exactly that range, and 0,
     * negatives and 14 or more return UNKNOWN. Example: valueOfInt(8) gives _1024K.
     */
    public static BitrateTypeEnum valueOfInt(final int type) {
        switch (type) {
            case 1: {return _96K;}
            case 2: {return _128K;}
            case 3: {return _196K;}
            case 4: {return _256K;}
            case 5: {return _384K;}
            case 6: {return _512K;}
            case 7: {return _768K;}
            case 8: {return _1024K;}
            case 9: {return _1536K;}
            case 10: {return _2048K;}
            case 11: {return _2560K;}
            case 12: {return _3072K;}
            case 13: {return _4096K;}
        }
        return UNKNOWN;
    }
}
