/*
 * Names the phases of a VR touch gesture, from 1 for began through 2 for move to 3 for end.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>vr 触摸状态
 * </ul>
 */
public enum VRTouchState {

	VRTouchStateBegan(0x01),

	VRTouchStateMove(0x02),

	VRTouchStateEnd(0x03);

	private int value;

	private VRTouchState(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Any code outside 1 to 3, including 0, returns VRTouchStateBegan, so a bad code reads as the
	 * start of a touch.
	 */
	public static VRTouchState valueOfInt(int i) {
		switch (i) {
		case 0x01:
			return VRTouchStateBegan;
		case 0x02:
			return VRTouchStateMove;
		case 0x03:
			return VRTouchStateEnd;
		default:
			return VRTouchStateBegan;
		}
	}
}
