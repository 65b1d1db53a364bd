/*
 * Tracks a firmware update through codes 1 to 6: downloading from the network, downloaded and
 * moving to the device, then upgrading, with separate failure codes for the download and the
 * upgrade steps.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>固件升级状态
 * </ul>
 */
public enum UpdateStatusEnum {

	/**
	 * 未知
	 */
	UNKNOWN(-1),

    /**
     * 从网络下载固件中
     */
    DOWNLOADING(1),

    /**
     * 从网络下载固件结束, 开始上传到设备
     */
    DOWNLOADED(2),

    /**
     * 从网络下载固件失败
     */
    DOWNLOAD_FAILED(3),

    /**
     * 正在固件升级
     */
    UPGRADING(4),

    /**
     * 固件升级成功
     */
    UPGRADE_SUCCESS(5),

    /**
     * 固件升级失败
     */
    UPGRADE_FAILED(6);

    private int value;

    private UpdateStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Codes 1 to 6 map one to one; 0, 7 and anything else return UNKNOWN, and UNKNOWN's own -1
     * also reaches the default branch.
     */
    public static UpdateStatusEnum valueOfInt(int i) {
        switch (i) {
            case 1:
                return DOWNLOADING;
            case 2:
                return DOWNLOADED;
            case 3:
                return DOWNLOAD_FAILED;
            case 4:
                return UPGRADING;
            case 5:
                return UPGRADE_SUCCESS;
            case 6:
                return UPGRADE_FAILED;
            default:
            	return UNKNOWN;
        }
    }
}
