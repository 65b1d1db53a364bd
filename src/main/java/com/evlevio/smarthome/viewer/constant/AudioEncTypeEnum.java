/*
 * Decodes audio encoding flag values into constants, where each code is a single bit.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 音频编码类型
 **/
public enum AudioEncTypeEnum {
    UNKNOWN(-1), //未知类型
    PCM16(1),
    G711A(2),
    G711U(4),
    AAC(8),
    MP3(16);
    private int value;

    AudioEncTypeEnum(final int value){
        this.value = value;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Bits are tested in the order 2, 4, 1, 8, so a mixed value of 6 gives G711A and 9 gives
     * PCM16. Zero maps to G711U, and MP3 is returned only for exactly 16.
     */
    public static AudioEncTypeEnum valueOfInt(final int type){
        if ((type & 2) == 2) {
            return G711A;
        } else if ((type & 4) == 4 || type == 0) {
            return G711U;
        } else if ((type & 1) == 1){
            return  PCM16;
        } else if ((type & 8) == 8) {
            return  AAC;
        } else if (16 == type) {
            return MP3;
        }

        return UNKNOWN;
    }
}
