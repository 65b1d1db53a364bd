/*
 * Describes how a device can play voice, as codes 0 for none, 1 for one-way and 2 for two-way.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>设备语音播放能力
 * </ul>
 */
public enum VoicePlayAbilityEnum {

    /**
     * Kept apart from NOT_SUPPORT: code 0 means the device reports no voice support, while any
     * code outside 0 to 2 becomes UNKNOWN.
     */
    UNKNOWN(-1),

    /**
     * 不支持
     */
    NOT_SUPPORT(0),

    /**
     * 单向语音
     */
    SIMPLEX(1),

    /**
     * 双向语音
     */
    DUPLEX(2);

    private int value;

    private VoicePlayAbilityEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    public static VoicePlayAbilityEnum valueOfInt(int i) {
        switch (i) {
            case 0:
                return NOT_SUPPORT;
            case 1:
                return SIMPLEX;
            case 2:
                return DUPLEX;
            default:
                return UNKNOWN;
        }
    }
}
