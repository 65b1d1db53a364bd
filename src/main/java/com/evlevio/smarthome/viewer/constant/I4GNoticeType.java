/*
 * Maps 4G plan notice codes to constants and back. UNKNOWN carries -1, but valueOfInt returns it
 * for any code other than 1, 2 or 3, including 0.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 4G套餐通知类型
 */
public enum I4GNoticeType {

    UNKNOWN(-1),
    //套餐即将到期
    WILL_EXPIRE(1),
    //套餐已到期
    EXPIRED(2),
    //流量已用完
    FLOW_EXHAUSTED(3);

    private int value;

    private I4GNoticeType(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static I4GNoticeType valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return WILL_EXPIRE;
            case 2:
                return EXPIRED;
            case 3:
                return FLOW_EXHAUSTED;
            default:
                return UNKNOWN;
        }
    }
}
