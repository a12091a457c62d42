/*
 * Binds the DualShock 3's codes. Its 17 labels cover codes 0-16, so a code from 17 up has no
 * label.
 */
package com.galsaria.controller;

// DualShock 3 ("PLAYSTATION(R)3 Controller") in its own HID order, as macOS and the older Linux
// driver report it.

/**
 * Every control is a button, the d-pad included (4-7: up, right, down, left); cross (14) is the A
 * button. The sticks are axes 0-3.
 */
public class PS3 extends ControllerMapping {
	public PS3() {
		// The face buttons run triangle, circle, cross, square from 12 to 15, so B is circle (13),
		// X is square (15) and RB is R1 (11).
		BUTTON_A = 14; BUTTON_B = 13; BUTTON_X = 15; BUTTON_Y = 12; BUTTON_RB = 11;
		BUTTON_DPAD_UP = 4; BUTTON_DPAD_RIGHT = 5; BUTTON_DPAD_DOWN = 6; BUTTON_DPAD_LEFT = 7;
		AXIS_LX = 0; AXIS_LY = 1; AXIS_RX = 2; AXIS_RY = 3;
		visualKeyMapping = new String[] {"select", "L3", "R3", "start", "up", "right", "down", "left", "L2", "R2", "L1", "R1", "/\\", "O", "X", "[]", "PS"};
	}
}
