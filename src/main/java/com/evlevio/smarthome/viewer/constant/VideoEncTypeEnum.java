/*
 * Maps video encoding codes, each a single bit (1 for JPEG, 2 for H264, 4 for H265), to constants.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>视频编码方式
 * </ul>
 */
public enum VideoEncTypeEnum {

	/**
	 * 未知
	 */
	UNKNOWN(-1),

	/**
	 * jpeg
	 */
	JPEG(0x01 << 0),

	/**
	 * h264
	 */
	H264(0x01 << 1),

	/**
	 * h265
	 */
	H265(0x01 << 2);

	private int value;

	private VideoEncTypeEnum(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Matching is exact: a combined mask like 6, or a zero code, returns UNKNOWN instead of one of
	 * its bits.
	 */
	public static VideoEncTypeEnum valueOfInt(int i) {
		switch (i) {
		case 0x01 << 0:
			return JPEG;
		case 0x01 << 1:
			return H264;
		case 0x01 << 2:
			return H265;
		default:
			return UNKNOWN;
		}
	}
}
