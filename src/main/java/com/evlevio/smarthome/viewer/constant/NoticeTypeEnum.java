/*
 * Maps system notice type codes to constants and back. valueOfInt returns UNKNOWN (-1) for every
 * code other than 1, 2 or 3, so an unlisted type such as 0 or 4 reads as UNKNOWN.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 系统消息类型
 */
public enum NoticeTypeEnum {

    UNKNOWN(-1),
    //系统公告
    SYSTEM(1),
    //版本升级
    UPGRADE(2),
    //活动
    ACTIVITY(3);

    private int value;

    private NoticeTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static NoticeTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return SYSTEM;
            case 2:
                return UPGRADE;
            case 3:
                return ACTIVITY;
            default:
                return UNKNOWN;
        }
    }
}
