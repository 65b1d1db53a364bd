package com.evlevio.smarthome.viewer.constant;

/**
 * 铃声文件类型（取值同SoundType）
 */
public enum SoundFileType {

    //定制提示音
    CUSTOMIZE_PROMPT_TONE(1),
    //本地语音
    LOCAL_TONE(2),
    //文字转语音
    WORD_TO_LANGUAGE(3);

    private int value;

    private SoundFileType(int _value) {
        this.value = _value;
    }

    public int intValue() {
        return this.value;
    }

    public static SoundFileType valueOfInt(int _value) {
        switch (_value) {
            case 2:
                return LOCAL_TONE;
            case 3:
                return WORD_TO_LANGUAGE;
            default:
                return CUSTOMIZE_PROMPT_TONE;
        }
    }

    //Normalises a raw type: unknown values, such as the unset 0, become CUSTOMIZE_PROMPT_TONE (1).
    public static int getSoundFileType(int _value) {
        return valueOfInt(_value).intValue();
    }
}
