/*
 * Maps push platform codes to constants and back. Each constant pairs its code with a name that
 * getTypeName returns. valueOfInt returns UNKNOWN for any code outside 1 to 5.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 推送平台
 */
public enum PushPlatformEnum {

    UNKNOWN(-1, ""),
    //Google FCM
    FCM(1, "FCM"),
    //华为
    HUAWEI(2, "HUAWEI"),
    //小米
    XIAOMI(3, "XIAOMI"),
    //OPPO
    OPPO(4, "OPPO"),
    //VIVO
    VIVO(5, "VIVO");

    private int value;
    /**
     * Label set by the constructor next to the code. For FCM through VIVO it repeats the
     * constant's own name in capitals.
     */
    private String typeName;

    private PushPlatformEnum(int _value, String _typeName) {
        this.value = _value;
        this.typeName = _typeName;
    }

    public int intValue() {
        return this.value;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public static PushPlatformEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return FCM;
            case 2:
                return HUAWEI;
            case 3:
                return XIAOMI;
            case 4:
                return OPPO;
            case 5:
                return VIVO;
            default:
                return UNKNOWN;
        }
    }
}
