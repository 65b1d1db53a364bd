/*
 * Maps default policy id ints to enum constants and back; ids 1 to 9 each have one constant,
 * grouped as recording time, lamp timing and motion alarm policies.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 默认策略ID
 */
public enum DefaultPolicyIDEnum {

    /**
     * Sentinel for ids outside 1 to 9; valueOfInt never matches its own value -1 and returns it
     * only from the default branch.
     */
    UNKNOWN(-1),
    //本地录像时间策略
    TIME_RECORD_1(1),
    TIME_RECORD_2(2),
    //云录像时间策略
    TIME_RECORD_3(3),
    TIME_RECORD_4(4),
    //白光灯定时控制
    TIME_WHITE_LAMP_CTRL_1(5),
    TIME_WHITE_LAMP_CTRL_2(6),
    TIME_WHITE_LAMP_CTRL_3(7),
    TIME_WHITE_LAMP_CTRL_4(8),
    //移动侦测报警策略
    MOTION_ALARM(9);

    private int value;

    private DefaultPolicyIDEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Any int other than 1 to 9, such as 0 or 10, returns UNKNOWN.
     */
    public static DefaultPolicyIDEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return TIME_RECORD_1;
            case 2:
                return TIME_RECORD_2;
            case 3:
                return TIME_RECORD_3;
            case 4:
                return TIME_RECORD_4;
            case 5:
                return TIME_WHITE_LAMP_CTRL_1;
            case 6:
                return TIME_WHITE_LAMP_CTRL_2;
            case 7:
                return TIME_WHITE_LAMP_CTRL_3;
            case 8:
                return TIME_WHITE_LAMP_CTRL_4;
            case 9:
                return MOTION_ALARM;
            default:
                return UNKNOWN;
        }
    }
}
