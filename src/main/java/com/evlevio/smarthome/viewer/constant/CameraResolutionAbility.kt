/*
 * Resolution capability flags, each one bit of an int mask. 240P takes the highest bit, 0x1000,
 * and the others climb from 0x01 for 360P to 0x800 for 1440P.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * FileName : CameraResolutionAbility
 * Description : 分辨率能力位
 */
enum class CameraResolutionAbility(var type:Int) {
    RESOLUTION_ABILITY_240P(0x1000),//0001 0000 0000 0000
    RESOLUTION_ABILITY_360P(0x01),//0000 0001
    RESOLUTION_ABILITY_480P(0x02),//0000 0010
    RESOLUTION_ABILITY_720P(0x04),//0000 0100
    RESOLUTION_ABILITY_960P(0x08),//0000 1000
    RESOLUTION_ABILITY_1080P(0x10),//0001 0000
    RESOLUTION_ABILITY_1200P(0x20),//0010 0000
    RESOLUTION_ABILITY_300W(0x40),//0100 0000
    RESOLUTION_ABILITY_400W(0x80),//1000 0000
    RESOLUTION_ABILITY_500W(0x100),//0001 0000 0000
    RESOLUTION_ABILITY_4K(0x200),//0010 0000 0000
    RESOLUTION_ABILITY_8K(0x400),//0100 0000 0000
    RESOLUTION_ABILITY_1440P(0x800);//1000 0000 0000

    /**
     * Matches only single-flag values. A combined mask such as 0x06 (480P plus 720P), or 0, falls
     * through to RESOLUTION_ABILITY_480P, so test bits one at a time.
     */
    fun valueOfInt(value: Int): CameraResolutionAbility{
        return when(value){
            1 -> RESOLUTION_ABILITY_360P
            2 -> RESOLUTION_ABILITY_480P
            4 -> RESOLUTION_ABILITY_720P
            8 -> RESOLUTION_ABILITY_960P
            16 -> RESOLUTION_ABILITY_1080P
            32 -> RESOLUTION_ABILITY_1200P
            64 -> RESOLUTION_ABILITY_300W
            128 -> RESOLUTION_ABILITY_400W
            256 -> RESOLUTION_ABILITY_500W
            512 -> RESOLUTION_ABILITY_4K
            1024 -> RESOLUTION_ABILITY_8K
            2048 -> RESOLUTION_ABILITY_1440P
            // 4096 is 0x1000, the bit that 240P uses.
            4096 -> RESOLUTION_ABILITY_240P
            else -> RESOLUTION_ABILITY_480P
        }
    }
}
