package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>SIM 卡信号类型
 * </ul>
 */
public enum SimSignalType {

	/**
	 * 未连接
	 */
	NONE(0),
	/**
	 * 2G 信号
	 */
	_2G(2),

	/**
	 * 3G 信号
	 */
	_3G(3),

	/**
	 * 4G 信号
	 */
	_4G(4);

	private int value;

	private SimSignalType(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Any code other than 2, 3 or 4, such as 1 or 5, maps to NONE (not connected).
	 */
	public static SimSignalType valueOfInt(int i) {
		switch (i) {
		case 2:
			return _2G;
		case 3:
			return _3G;
		case 4:
			return _4G;
		default:
			return NONE;
		}
	}
}
