/*
 * Names the purposes a verification code is sent for: registration, password reset and two binding
 * cases.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>验证码类型
 * </ul>
 */
public enum VerifyCodeTypeEnum {

	UNKNOWN(-1),

	/**
	 * 注册
	 */
	REGIST(0),

	/**
	 * 重置密码
	 */
	RESETPSWD(1),

	/**
	 * 绑定手机或邮箱
	 */
	BIND(2),

	/**
	 * 绑定手机或邮箱
	 */
	BIND_ACCOUNT(8);

	private int value;

	private VerifyCodeTypeEnum(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Codes 0, 1, 2 and 8 match; 3 to 7 and any other value return UNKNOWN, and BIND and
	 * BIND_ACCOUNT stay distinct codes, 2 and 8, despite sharing a description.
	 */
	public static VerifyCodeTypeEnum valueOfInt(int i) {
		switch (i) {
		case 0:
			return REGIST;
		case 1:
			return RESETPSWD;
		case 2:
			return BIND;
		case 8:
			return BIND_ACCOUNT;
		default:
			return UNKNOWN;
		}
	}
}
