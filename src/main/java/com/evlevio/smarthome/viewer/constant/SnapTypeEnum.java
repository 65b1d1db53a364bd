/*
 * Maps snapshot mode codes, each a single bit from 1 to 8, to constants; any other code becomes
 * UNKNOWN.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>抓拍模式
 * </ul>
 */
public enum SnapTypeEnum {

    /**
     * UNKNOWN is what valueOfInt returns for every code outside 1, 2, 4 and 8.
     */
    UNKNOWN(-1),

    /**
     * 自动抓拍
     */
    AUTO(0x01 << 0),

    /**
     * 手动抓拍
     */
    MANUAL(0x01 << 1),

    /**
     * 事件抓拍
     */
    EVENT(0x01 << 2),

    /**
     * 人脸抓拍
     */
    FACE(0x01 << 3);

    private int value;

    private SnapTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Matching is by exact value, so a mask such as 5 (AUTO and EVENT together) is not split into
     * its bits and returns UNKNOWN.
     */
    public static SnapTypeEnum valueOfInt(int i) {
        switch (i) {
            case 0x01 << 0:
                return AUTO;
            case 0x01 << 1:
                return MANUAL;
            case 0x01 << 2:
                return EVENT;
            case 0x01 << 3:
                return FACE;
            default:
                return UNKNOWN;
        }
    }
}
