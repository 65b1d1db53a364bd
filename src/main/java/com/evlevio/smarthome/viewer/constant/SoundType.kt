/*
 * Maps sound prompt types to integer codes in both directions.
 */
package com.evlevio.smarthome.viewer.constant

enum class SoundType(private var value: Int) {
    CUSTOMIZE_PROMPT_TONE(1), //定制提示音
    LOCAL_TONE(2), //本地语音
    WORD_TO_LANGUAGE(3); //文字转语音

    fun intValue():Int{
        return this.value
    }

    companion object {
        fun valueOfInt(value: Int): SoundType {
            // Unknown codes fall back to CUSTOMIZE_PROMPT_TONE, so valueOfInt(0).intValue() is 1,
            // not 0.
            return when (value) {
                CUSTOMIZE_PROMPT_TONE.value -> CUSTOMIZE_PROMPT_TONE
                LOCAL_TONE.value -> LOCAL_TONE
                WORD_TO_LANGUAGE.value -> WORD_TO_LANGUAGE
                else -> CUSTOMIZE_PROMPT_TONE
            }
        }
    }
}
