/*
 * Converts a device's ringtone-setting ability code into one of three levels: 0 for none, 1 for
 * choosing from the library, 2 for custom ringtones.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>设备铃声库设置能力
 * </ul>
 */
public enum RingtoneSetAbilityEnum {

	/**
	 * 当前铃声版本不支持设置
	 */
	NOT_SUPPORT(0),

	/**
	 * 支持从铃声库选择铃声
	 */
	SUPPORT_SELECT(1),

	/**
	 * 支持自定义铃声
	 */
	SUPPORT_CUSTOM(2);

	private int value;

	private RingtoneSetAbilityEnum(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Every code other than 1 or 2, such as 3 or -1, is read as NOT_SUPPORT.
	 */
	public static RingtoneSetAbilityEnum valueOfInt(int i) {
		switch (i) {
		case 1:
			return SUPPORT_SELECT;
		case 2:
			return SUPPORT_CUSTOM;
		default:
			return NOT_SUPPORT;
		}
	}
}
