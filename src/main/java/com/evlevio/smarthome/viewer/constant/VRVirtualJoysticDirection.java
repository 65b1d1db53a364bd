/*
 * Maps virtual joystick codes 1 to 6 to four pan directions and two scale steps.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>vr虚拟摇杆方向
 * </ul>
 */
public enum VRVirtualJoysticDirection {

	Up(0x01),

	Down(0x02),

	Left(0x03),

	Right(0x04),

	ScalePlus(0x05),

	ScaleSub(0x06);

	private int value;

	private VRVirtualJoysticDirection(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Codes outside 1 to 6, such as 0 or 7, all return Up, so an unknown code looks like an upward
	 * move.
	 */
	public static VRVirtualJoysticDirection valueOfInt(int i) {
		switch (i) {
		case 0x01:
			return Up;
		case 0x02:
			return Down;
		case 0x03:
			return Left;
		case 0x04:
			return Right;
		case 0x05:
			return ScalePlus;
		case 0x06:
			return ScaleSub;
		default:
			return Up;
		}
	}
}
