/*
 * Maps device operating system codes 1 to 6 to constants and back, with UNKNOWN at -1.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 设备操作系统类型
 */
public enum OSTypeEnum {
    //无
    UNKNOWN(-1),
    //Linux
    LINUX(1),
    //IOS
    IOS(2),
    //Android
    ANDROID(3),
    //Android TV or Stick
    ANDROID_TV(4),
    //Windows
    WINDOWS(5),
    //rtos
    RTOS(6);

    private int value;

    private OSTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * There is no case for 0 or -1, so both of them, like any value above 6, reach default and
     * return UNKNOWN.
     */
    public static OSTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return LINUX;
            case 2:
                return IOS;
            case 3:
                return ANDROID;
            case 4:
                return ANDROID_TV;
            case 5:
                return WINDOWS;
            case 6:
                return RTOS;
            default:
                return UNKNOWN;
        }
    }
}
