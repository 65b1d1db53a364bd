/*
 * Maps the integer result codes from the SDK, devices and server to named constants and back. Each
 * constant stores its code, intValue returns it, and valueOfInt turns a raw code into a constant.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * SDK与设备/服务器返回的错误码
 */
public enum ErrorEnum {

    //成功
    SUCCESS(0),
    //失败（请求未发起，链路未就绪时重试）
    ERR(-1),
    //请求超时
    TIME_OUT(-2),
    //请稍后重试
    ERR_TRYAGAIN(-3),
    //流已关闭
    ERR_CLOSE(-4),
    //对讲通道已满
    ERR_FULL(-5),
    //对讲受限
    ERR_SPEAK_LIMIT(-6),
    //不支持
    ERR_SUPPORT(-7),
    //已存在（设备已被自己添加）
    ERR_EXIST(-8),
    //已登录
    ALREADY_LOGGED(-9),
    //不能分享给自己
    CANT_SHARE_SELF(-10),
    //设备已被他人添加
    DEVICE_IS_IN_GROUP(-11),
    //设备未移除
    DEVICE_NOT_REMOVE(-12),
    //用户token不存在
    UTOKEN_NOT_EXIST(-13);

    private int value;

    private ErrorEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static ErrorEnum valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return SUCCESS;
            case -2:
                return TIME_OUT;
            case -3:
                return ERR_TRYAGAIN;
            case -4:
                return ERR_CLOSE;
            case -5:
                return ERR_FULL;
            case -6:
                return ERR_SPEAK_LIMIT;
            case -7:
                return ERR_SUPPORT;
            case -8:
                return ERR_EXIST;
            case -9:
                return ALREADY_LOGGED;
            case -10:
                return CANT_SHARE_SELF;
            case -11:
                return DEVICE_IS_IN_GROUP;
            case -12:
                return DEVICE_NOT_REMOVE;
            case -13:
                return UTOKEN_NOT_EXIST;
            // -1 has no case of its own. It and every code outside 0 to -13 land here, so
            // valueOfInt(-1) and valueOfInt(-20) both return ERR.
            default:
                return ERR;
        }
    }
}
