/*
 * Binds the XInput layout. The d-pad is read both as the hat's four extra buttons, through
 * BUTTON_DPAD_*, and as the hat itself, through the inherited PovDirection fields.
 */
package com.galsaria.controller;

// XInput pads on Windows (GLFW), and the layout unknown pads are driven with.

/**
 * GLFW reads XInput pads as 10 buttons and one hat, so the hat's extra buttons are always
 * 10-13: the d-pad is bound to those. The sticks are axes 0-3 (y down positive), the triggers 4
 * and 5.
 */
public class XBox extends ControllerMapping {
	public XBox() {
		BUTTON_A = 0; BUTTON_B = 1; BUTTON_X = 2; BUTTON_Y = 3; BUTTON_RB = 5;
		BUTTON_DPAD_UP = 10; BUTTON_DPAD_RIGHT = 11; BUTTON_DPAD_DOWN = 12; BUTTON_DPAD_LEFT = 13;
		AXIS_LX = 0; AXIS_LY = 1; AXIS_RX = 2; AXIS_RY = 3;
		// 14 labels: buttons 0-9, then the hat's buttons 10-13; RB (code 5) is labelled RB.
		visualKeyMapping = new String[] {"A", "B", "X", "Y", "LB", "RB", "back", "start", "LS", "RS", "up", "right", "down", "left"};
	}
}
