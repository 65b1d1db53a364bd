/*
 * Maps the language constants, named like locale tags, to numeric codes and back, using intValue
 * for the code and valueOfInt for the reverse lookup.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 语言简称
 */
public enum LanguageEnum {

    UNKNOWN(0), //未知
    zh_CN(1), //中文
    en(2), //英文
    /**
     * zh_TW, zh_HK and zh_MO all share code 3, so intValue alone cannot tell them apart.
     */
    zh_TW(3),//台湾
    zh_HK(3),//香港
    zh_MO(3),//澳门
    fr(4),//法语
    ja(5),//日语
    es(6),//西班牙语
    ko(7),//韩语
    de(8),//德语
    it(9),//意大利语
    ru(10),//俄语
    pt(11),//葡萄牙语
    vi(12),//越南语
    th(13),//泰语
    tr(14),//土耳其语
    fa(15),//波斯语
    in(16);//印尼语


    public int intValue() {
        return value;
    }

    private int value;

    LanguageEnum(int _value) {
        this.value = _value;

    }

    public static LanguageEnum valueOfInt(int _value) {
        switch (_value) {
            case 0:
                return UNKNOWN;
            case 1:
                return zh_CN;
            case 2:
                return en;
            // Code 3 always returns zh_TW, so zh_HK or zh_MO passed through intValue and then
            // valueOfInt comes back as zh_TW.
            case 3:
                return zh_TW;
            case 4:
                return fr;
            case 5:
                return ja;
            case 6:
                return es;
            case 7:
                return ko;
            case 8:
                return de;
            case 9:
                return it;
            case 10:
                return ru;
            case 11:
                return pt;
            case 12:
                return vi;
            case 13:
                return th;
            case 14:
                return tr;
            case 15:
                return fa;
            case 16:
                return in;
            // Codes not listed, such as 17 or -1, yield en rather than UNKNOWN, and UNKNOWN comes
            // back only for 0.
            default:
                return en;
        }
    }
}
