/*
 * Buckets a sensitivity reading into three levels; the intValue of HIGH and MIDDLE doubles as the
 * lower bound valueOfInt tests against.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>灵敏度，取值 0~100：>=75为高，[50,74]为中，<50为低
 * </ul>
 */
public enum Sensitivity {

	/**
	 * 高灵敏
	 */
	HIGH(75),

	/**
	 * 中灵敏
	 */
	MIDDLE(50),

	/**
	 * 低灵敏
	 */
	LOW(25);

	private int value;

	private Sensitivity(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Thresholds are checked from the top down: 80 gives HIGH, 74 gives MIDDLE and 49 gives LOW,
	 * while values above 100 or below 0 still land in HIGH or LOW.
	 */
	public static Sensitivity valueOfInt(int i) {
		if (i >= HIGH.intValue()) {
			return HIGH;
		} else if (i >= MIDDLE.intValue()) {
			return MIDDLE;
		} else {
			return LOW;
		}
	}
}
