/*
 * Each constant is one bit in a configuration-change mask, from DEVICE at 1 through CHARGE at 128;
 * valueOfInt decodes a single bit only.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 设备配置对象
 */
public enum DeviceCfgItemEnum {

    UNKNOWN(-1),
    //设备基础信息
    DEVICE(0x01 << 0),
    //摄像机配置
    CAMERA(0x01 << 1),
    //时间策略
    TIME_POLICY(0x01 << 2),
    //报警策略
    ALARM_POLICY(0x01 << 3),
    //网关内部物联
    IN_IOT(0x01 << 4),
    //网关物联配置
    IOT_HUB(0x01 << 5),
    //AI信息
    AI(0x01 << 6),
    //套餐
    CHARGE(0x01 << 7);

    private int value;

    private DeviceCfgItemEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Only an exact single-bit value matches; a combined mask such as 0x03 (DEVICE and CAMERA)
     * returns UNKNOWN, so a mask has to be split bit by bit before decoding.
     */
    public static DeviceCfgItemEnum valueOfInt(int _value) {
        switch (_value) {
            case 0x01 << 0:
                return DEVICE;
            case 0x01 << 1:
                return CAMERA;
            case 0x01 << 2:
                return TIME_POLICY;
            case 0x01 << 3:
                return ALARM_POLICY;
            case 0x01 << 4:
                return IN_IOT;
            case 0x01 << 5:
                return IOT_HUB;
            case 0x01 << 6:
                return AI;
            case 0x01 << 7:
                return CHARGE;
            default:
                return UNKNOWN;
        }
    }
}
