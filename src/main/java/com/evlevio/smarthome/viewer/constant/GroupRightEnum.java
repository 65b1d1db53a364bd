/*
 * Maps group permission codes to constants and back. valueOfInt returns NONE for 0 and for any
 * code other than 1 or 2.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 组操作权限
 */
public enum GroupRightEnum {

    //无权限
    NONE(0),
    //查看
    VIEW(1),
    //管理
    MANAGE(2);

    private int value;

    private GroupRightEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static GroupRightEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return VIEW;
            case 2:
                return MANAGE;
            default:
                return NONE;
        }
    }
}
