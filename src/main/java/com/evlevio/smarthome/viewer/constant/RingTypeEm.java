/*
 * Names the three ring sound types by the codes 1, 2 and 4 and converts a code back to its
 * constant.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>铃声类型
 * </ul>
 */
public enum RingTypeEm {

	/**
	 * 提示音
	 */
	PROMPT_TONE(1),

	/**
	 * 门铃
	 */
	DOORBELL(2),
	
	/**
	 * 警报
	 */
	ALARM(4);

	private int value;

	private RingTypeEm(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Unmatched codes, including 0, 3 and negatives, return PROMPT_TONE, so an unknown code cannot
	 * be told apart from a real prompt tone.
	 */
	public static RingTypeEm valueOfInt(int i) {
		switch (i) {
		case 1:
			return PROMPT_TONE;
		case 2:
			return DOORBELL;
		case 4:
			return ALARM;
		default:
			return PROMPT_TONE;
		}
	}
}
