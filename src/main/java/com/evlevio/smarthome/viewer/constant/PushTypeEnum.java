/*
 * Maps integer message-push type codes to named constants and back; vauleOfInt reverses intValue
 * for every constant.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>消息推送类型
 * </ul>
 */
public enum PushTypeEnum {

	/**
	 * 关闭消息推送
	 */
	CLOSE(0),

	/**
	 * 文本消息推送
	 */
	PUSH_TXT(1),

	/**
	 * 图片消息推送
	 */
	PUSH_IMAGE(2),

	/**
	 * gif消息推送
	 */
	PUSH_GIF(4),

	/**
	 * url消息推送
	 */
	PUSH_URL(5),

	/**
	 * 默认开启并推送所有消息
	 */
	PUSH_OPEN(7);

	private int value;

	private PushTypeEnum(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Any code other than 1, 2, 4, 5 or 7 falls to CLOSE, so 0, 3, 6 or a negative value all read
	 * as push turned off.
	 */
	public static PushTypeEnum vauleOfInt(int i) {
		switch (i) {
		case 1:
			return PUSH_TXT;
		case 2:
			return PUSH_IMAGE;
		case 4:
			return PUSH_GIF;
		case 5:
			return PUSH_URL;
		case 7:
			return PUSH_OPEN;
		default:
			return CLOSE;
		}
	}
}
