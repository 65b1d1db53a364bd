/*
 * Lists VR rendering modes by integer code and converts a code back to its mode, falling back to
 * None.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * <ul>
 * <li>vr模式
 * </ul>
 */
public enum VRMode {

	None(0x00),

	Dome180(0x01),

	Dome180Cylinder(0x02),

	Dome180TwoPlane(0x03),

	Dome180FourScreen(0x04),

	SideHemisphere(0x05),

	SideHemisphereSquare(0x06),

	SideHemisphereEx(0x07),

	SideHemisphereCamber(0x08),

	Global(0x09),

	/**
	 * Composite is 0x10, which is 16, not 10, so codes 10 to 15 have no constant and valueOfInt
	 * maps them to None.
	 */
	Composite(0x10);

	private int value;

	private VRMode(int value) {
		this.value = value;
	}

	public int intValue() {
		return this.value;
	}

	/**
	 * Unknown codes return None, the same constant as code 0, so a caller cannot tell an
	 * unsupported code from no VR mode.
	 */
	public static VRMode valueOfInt(int i) {
		switch (i) {
		case 0x00:
			return None;
		case 0x01:
			return Dome180;
		case 0x02:
			return Dome180Cylinder;
		case 0x03:
			return Dome180TwoPlane;
		case 0x04:
			return Dome180FourScreen;
		case 0x05:
			return SideHemisphere;
		case 0x06:
			return SideHemisphereSquare;
		case 0x07:
			return SideHemisphereEx;
		case 0x08:
			return SideHemisphereCamber;
		case 0x09:
			return Global;
		case 0x10:
			return Composite;
		default:
			return None;
		}
	}
}
