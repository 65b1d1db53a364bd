/*
 * Names how the app may push firmware updates, as codes 0 to 2, and converts a code back to its
 * constant.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>APP推送固件升级方式
 * </ul>
 */
public enum UpdateModeEnum {

    /**
     * app无法推送固件升级
     */
    NO_UPDATE(0),

    /**
     * 需要对用户进行固件升级提示，但不能自动进行固件升级
     */
    NEED_UPDATE(1),

    /**
     * 自动进行固件升级
     */
    UPDATING(2);

    private int value;

    private UpdateModeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Any code besides 1 and 2, including out-of-range ones like 3 or -1, becomes NO_UPDATE, the
     * mode where no update is pushed.
     */
    public static UpdateModeEnum valueOfInt(int i) {
        switch (i) {
            case 1:
                return NEED_UPDATE;
            case 2:
                return UPDATING;
            default:
                return NO_UPDATE;
        }
    }
}
