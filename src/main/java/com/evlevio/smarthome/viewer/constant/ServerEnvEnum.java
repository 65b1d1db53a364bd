/*
 * Maps server environment codes to constants and back. valueOfInt treats every code except 1 as
 * PRODUCTION, so an unknown value selects production, not test.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 服务器环境
 */
public enum ServerEnvEnum {

    //生产环境
    PRODUCTION(0),
    //测试环境
    TEST(1);

    private int value;

    private ServerEnvEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static ServerEnvEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return TEST;
            default:
                return PRODUCTION;
        }
    }
}
