/*
 * Gives each supported resolution its own single bit, from 1 for _360P up to 4096 for _240P, and
 * turns a code back into its constant with valueOfInt; UNKNOWN uses -1, outside the single-bit
 * scheme.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>设备支持清晰度
 * </ul>
 */
public enum ResolutionEnum {

	UNKNOWN(-1),

	/**
	 * Bit values follow declaration order, not picture size: _1440P and _240P sit on the two
	 * highest bits, so comparing values does not rank resolutions by quality.
	 */
	_360P(0x01 << 0),

	_480P(0x01 << 1),

	/**
	 * 超清
	 */
	_720P(0x01 << 2),

	/**
	 * 1k
	 */
	_960P(0x01 << 3),

	/**
	 * 高清
	 */
	_1080P(0x01 << 4),

	/**
	 * 1200P
	 */
	_1200P(0x01 << 5),

	/**
	 * 300W
	 */
	_300W(0x01 << 6),

	/**
	 * 400W
	 */
	_400W(0x01 << 7),

	/**
	 * 500W
	 */
	_500W(0x01 << 8),

	/**
	 * 4K
	 */
	_4K(0x01 << 9),

	/**
	 * 8K
	 */
	_8K(0x01 << 10),
	
	/**
	 * 2K
	 */
	_1440P(0x01 << 11),
	
	/**
	 * 240P
	 */
	_240P(0x01 << 12);

	private int value;

	private ResolutionEnum(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Only an exact single-bit code matches; a combined mask such as 0x03 (_360P plus _480P), zero
	 * or any other value returns UNKNOWN rather than one of its bits.
	 */
	public static ResolutionEnum valueOfInt(int i) {
		switch (i) {
		case 0x01 << 0:
			return _360P;
		case 0x01 << 1:
			return _480P;
		case 0x01 << 2:
			return _720P;
		case 0x01 << 3:
			return _960P;
		case 0x01 << 4:
			return _1080P;
		case 0x01 << 5:
			return _1200P;
		case 0x01 << 6:
			return _300W;
		case 0x01 << 7:
			return _400W;
		case 0x01 << 8:
			return _500W;
		case 0x01 << 9:
			return _4K;
		case 0x01 << 10:
			return _8K;
		case 0x01 << 11:
			return _1440P;
		case 0x01 << 12:
			return _240P;
		default:
			return UNKNOWN;
		}
	}
}
