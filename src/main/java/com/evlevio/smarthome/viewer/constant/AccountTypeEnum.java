/*
 * Maps account-type codes to constants and back. intValue gives the stored code, and valueOfInt
 * switches over the listed codes, returning UNKNOWN for anything else.
 */
package com.evlevio.smarthome.viewer.constant;

public enum  AccountTypeEnum {
    UNKNOWN(-1),
    EMAIL(1),
    PHONE(2),
    ALIPAY(3),
    WEIXIN(4),
    QQ(5),
    SFZ(6),
    TAOBAO(7),
    FB(8),
    TWITER(9),
    GOOGLE(10),
    WEIBO(11),
    /**
     * APPLE jumps to 13 and PHONE_ID to 17, so codes 12, 16 and 18 have no constant and valueOfInt
     * returns UNKNOWN for them.
     */
    APPLE(13),
    WECHAT_PLATFORM(14),
    BAIDU(15),
    PHONE_ID(17),
    USRMNG(20),  //自由组建账号类型，对应不动产
    DEFAULT(99),            // 普通二维码绑定(如绑定网关)该账号仅作为绑定账号
    PLATFORM_VERIFICATION(100);  // 平台验证，该账号仅作为绑定账号

    private int value;

    AccountTypeEnum(final int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Example: valueOfInt(99) gives DEFAULT, while valueOfInt(-1), 0 or 21 give UNKNOWN through
     * the final return.
     */
    public static AccountTypeEnum valueOfInt(final int type) {
        switch (type) {
            case 1: {return EMAIL;}
            case 2: {return PHONE;}
            case 3: {return ALIPAY;}
            case 4: {return WEIXIN;}
            case 5: {return QQ;}
            case 6: {return SFZ;}
            case 7: {return TAOBAO;}
            case 8: {return FB;}
            case 9: {return TWITER;}
            case 10: {return GOOGLE;}
            case 11: {return WEIBO;}
            case 13: {return APPLE;}
            case 14: {return WECHAT_PLATFORM;}
            case 15: {return BAIDU;}
            case 17: {return PHONE_ID;}
            case 20: {return  USRMNG;}
            case 99: {return  DEFAULT;}
            case 100: {return PLATFORM_VERIFICATION;}
        }
        return UNKNOWN;
    }
}
