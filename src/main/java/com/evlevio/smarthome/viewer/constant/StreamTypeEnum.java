/*
 * Maps stream type codes to constants, with VIDEO on bit value 1 and AUDIO on bit value 2.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>码流类型
 * </ul>
 */
public enum StreamTypeEnum {

    UNKNOWN(-1),

    /**
     * 视频
     */
    VIDEO(0x01 << 0),

    /**
     * 音频
     */
    AUDIO(0x01 << 1),

    /**
     * 音视频
     */
    AV(3);

    private int value;

    private StreamTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    public static StreamTypeEnum valueOfInt(int i) {
        switch (i) {
            case 0x01 << 0:
                return VIDEO;
            case 0x01 << 1:
                return AUDIO;
            // AV's code 3 equals VIDEO and AUDIO OR-ed together (1 | 2), so a value with both bits
            // set resolves to AV; any other value, such as 0 or 4, gives UNKNOWN.
            case 3:
                return AV;
            default:
                return UNKNOWN;
        }
    }
}
