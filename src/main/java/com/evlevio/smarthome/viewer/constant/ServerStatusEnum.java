/*
 * Maps server connection stage codes to constants and back. Codes 0 to 4 run in listed order from
 * init, through address lookup, connecting and login, to success, and 5 marks an interruption. Any
 * other code, including -1, returns UNKNOWN.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 服务器连接状态
 */
public enum ServerStatusEnum {

    //未知
    UNKNOWN(-1),
    //初始化
    INIT(0),
    //获取地址
    GET_ADDR(1),
    //连接中
    CONNECT(2),
    //登录中
    LOGIN(3),
    //登录成功
    SUCCESS(4),
    //连接中断
    INTERRUPT(5);

    private int value;

    private ServerStatusEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static ServerStatusEnum valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return INIT;
            case 1:
                return GET_ADDR;
            case 2:
                return CONNECT;
            case 3:
                return LOGIN;
            case 4:
                return SUCCESS;
            case 5:
                return INTERRUPT;
            default:
                return UNKNOWN;
        }
    }
}
