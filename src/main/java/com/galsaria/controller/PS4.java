/*
 * Sets the DualShock 4's codes but leaves BUTTON_DPAD_* at -1, so the d-pad is read only through
 * the PovDirection fields.
 */
package com.galsaria.controller;

// DualShock 4 ("Wireless Controller") as GLFW reads it through DirectInput (and HID elsewhere).

/**
 * Square, cross, circle, triangle are buttons 0-3 and cross is the A button. The d-pad is a hat
 * (14-17 as extra buttons after the 14 buttons), the triggers are axes 3 and 4, so the right
 * stick is axes 2 and 5.
 */
public class PS4 extends ControllerMapping {
	public PS4() {
		BUTTON_A = 1; BUTTON_B = 2; BUTTON_X = 0; BUTTON_Y = 3; BUTTON_RB = 5;
		AXIS_LX = 0; AXIS_LY = 1; AXIS_RX = 2; AXIS_RY = 5;
		// 18 labels: the pad's 14 buttons (0-13), then the hat's extra buttons 14-17 in GLFW's up,
		// right, down, left order.
		visualKeyMapping = new String[] {"[]", "X", "O", "/\\", "L1", "R1", "L2", "R2", "share", "options", "L3", "R3", "PS", "pad", "up", "right", "down", "left"};
	}
}
