/*
 * Maps playback mode codes 1 to 3 to the normal, immersive and dual-screen constants and back.
 */
package com.evlevio.smarthome.viewer.constant;

public enum PlayModeEnum {
    //普通模式
    PLAYMODE_NORMAL(1),
    //全景模式
    PLAYMODE_IMMERSIVE(2),
    //分屏模式
    PLAYMODE_DUALSCREEN(3);

    private int currentMode;

    private PlayModeEnum(int _int) {
        this.currentMode = _int;
    }

    public int intValue() {
        return currentMode;
    }

    public static PlayModeEnum valueOfInt(int _int) {
        switch (_int) {
            case 2:
                return PLAYMODE_IMMERSIVE;
            case 3:
                return PLAYMODE_DUALSCREEN;
            // Code 1 shares the default branch, so 0, negative values and anything above 3 all
            // fall back to PLAYMODE_NORMAL.
            case 1:
            default:
                return PLAYMODE_NORMAL;
        }
    }

}
