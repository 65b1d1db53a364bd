/*
 * Maps payment method codes to constants and back. The codes are sparse: 6, 7, 10 and 12 to 21
 * belong to no constant. valueOfInt returns UNKNOWN for those and for any other unlisted code.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 支付方式（取值同PayModeTypeEnum）
 */
public enum PayTypeEnum {

    //未知
    UNKNOWN(0),
    //支付宝
    ALIPAY(1),
    //微信
    WEIXIN(2),
    PAYPAL(3),
    GOOGLE(4),
    IOSPAY(5),
    PAYSSION(8),
    ZARINPAL(9),
    H5ALIPAY(11),
    H5WEIXIN(22);

    private int value;

    private PayTypeEnum(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static PayTypeEnum valueOfInt(int _value) {
        switch (_value) {
            case 1:
                return ALIPAY;
            case 2:
                return WEIXIN;
            case 3:
                return PAYPAL;
            case 4:
                return GOOGLE;
            case 5:
                return IOSPAY;
            case 8:
                return PAYSSION;
            case 9:
                return ZARINPAL;
            case 11:
                return H5ALIPAY;
            case 22:
                return H5WEIXIN;
            // An unmatched code such as 7 lands here. UNKNOWN's own code, 0, has no case either
            // and is reached only through this branch.
            default:
                return UNKNOWN;
        }
    }
}
