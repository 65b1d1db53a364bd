/*
 * Chooses which platform sends a phone or email verification code, identified by integer code.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>手机和邮件验证码通知目标平台
 * </ul>
 */
public enum VerifyCodePlatEnum {

    /**
     * 不适用
     */
    UNKNOWN(-1),

    /**
     * 移动
     */
    MOBSDK(0x01 << 0),

    /**
     * 自研
     */
    ZJSDK(0x01 << 1),

    /**
     * 邮箱
     */
    EMAILSDK(3),

    /**
     * 自动选择
     */
    AUTO(0xFF);

    private int value;

    private VerifyCodePlatEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * EMAILSDK uses 3, which equals MOBSDK's 1 and ZJSDK's 2 OR-ed together, yet matching is by
     * exact value, so 3 always means EMAILSDK and never both; 0xFF (255) gives AUTO and anything
     * else UNKNOWN.
     */
    public static VerifyCodePlatEnum valueOfInt(int i) {
        switch (i) {
            case 0x01 << 0:
                return MOBSDK;
            case 0x01 << 1:
                return ZJSDK;
            case 3:
                return EMAILSDK;
            case 0xFF:
                return AUTO;
            default:
                return UNKNOWN;
        }
    }
}
