/*
 * Maps device wake-up ability ints to enum values, where local is bit 0x01 and remote is bit 0x02,
 * so 0x03 combines both.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 低功耗唤醒能力（位标志）
 */
public enum AwakeAbilityEnum {

    //不支持
    NOT_SUPPORT(0),
    //本地唤醒
    LOCAL_AWAKE(0x01),
    //远程唤醒
    REMOTE_AWAKE(0x02),
    //本地和远程唤醒
    SUPPROT_AWAKE(0x03);

    private int value;

    private AwakeAbilityEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unmatched ints, including 0 and values with higher bits such as 0x04, fall back to
     * NOT_SUPPORT.
     */
    public static AwakeAbilityEnum valueOfInt(int _value) {
        switch (_value) {
            case 0x01:
                return LOCAL_AWAKE;
            case 0x02:
                return REMOTE_AWAKE;
            case 0x03:
                return SUPPROT_AWAKE;
            default:
                return NOT_SUPPORT;
        }
    }
}
