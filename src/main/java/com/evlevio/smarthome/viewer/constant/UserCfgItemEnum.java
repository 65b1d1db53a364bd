/*
 * Names user configuration items by single-bit code, 1 for the account and 2 for the vCard.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>用户配置对象
 * </ul>
 */
public enum UserCfgItemEnum {

	UNKNOWN(-1),

	/**
	 * 账号
	 */
	ACCOUNT(0x01 << 0),

	/**
	 * 电子名片
	 */
	VCARD(0x01 << 1);

	private int value;

	private UserCfgItemEnum(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * A combined mask such as 3 is not split into its bits and returns UNKNOWN, as does any other
	 * unmatched code.
	 */
	public static UserCfgItemEnum valueOfInt(int i) {
		switch (i) {
		case 0x01 << 0:
			return ACCOUNT;
		case 0x01 << 1:
			return VCARD;
		default:
			return UNKNOWN;
		}
	}
}
