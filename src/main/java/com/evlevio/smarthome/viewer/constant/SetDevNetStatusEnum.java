/*
 * Turns network setup status codes into named steps; progress steps use rising codes from 10 up to
 * 100 for success, and 101 and 110 mark registration and authorization failures.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>配网状态常数
 * </ul>
 */
public enum SetDevNetStatusEnum {

	/**
	 * 未知
	 */
	UNKNOWN(-1),

	/**
	 * 配网中
	 */
	GET_ADDR(10),

	/**
	 * 连接服务器地址
	 */
	CONNECT_SERVER(20),

	/**
	 * 重新连接服务器地址
	 */
	RECONNECT_SERVER(21),

	/**
	 * 注册单个
	 */
	REGISTER(40),

	/**
	 * 授权和框架注册成功
	 */
	AUTH(60),

	/**
	 * 检测组已存在成功
	 */
	EXIST_GROUP(70),

	/**
	 * 加入一个组成功
	 */
	JOIN_GROUP(80),

	/**
	 * 配网成功
	 */
	OK(100),

	/**
	 * 注册失败
	 */
	ERR_REGSTER(101),

	/**
	 * 授权失败
	 */
	ERR_AUTH(110);

	private int value;

	private SetDevNetStatusEnum(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Only the listed codes match exactly; in-between values such as 30 or 50 return UNKNOWN
	 * instead of the nearest step, and UNKNOWN's own -1 also reaches the default branch.
	 */
	public static SetDevNetStatusEnum valueOfInt(int i) {
		switch (i) {
		case 10:
			return GET_ADDR;
		case 20:
			return CONNECT_SERVER;
		case 21:
			return RECONNECT_SERVER;
		case 40:
			return REGISTER;
		case 60:
			return AUTH;
		case 70:
			return EXIST_GROUP;
		case 80:
			return JOIN_GROUP;
		case 100:
			return OK;
		case 101:
			return ERR_REGSTER;
		case 110:
			return ERR_AUTH;
		default:
			return UNKNOWN;
		}
	}
}
