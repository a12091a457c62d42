/*
 * Binds the macOS driver's layout. Compared with the Windows order, the stick clicks come before
 * start and back, and the d-pad buttons run up, down, left, right.
 */
package com.galsaria.controller;

// Xbox pads on macOS (the 360Controller driver, read by GLFW through IOKit).

/**
 * The driver reports the d-pad as buttons 11-14 and puts the left trigger on axis 2, so the
 * right stick is axes 3 and 4.
 */
public class XBoxOSX extends ControllerMapping {
	public XBoxOSX() {
		BUTTON_A = 0; BUTTON_B = 1; BUTTON_X = 2; BUTTON_Y = 3; BUTTON_RB = 5;
		BUTTON_DPAD_UP = 11; BUTTON_DPAD_DOWN = 12; BUTTON_DPAD_LEFT = 13; BUTTON_DPAD_RIGHT = 14;
		AXIS_LX = 0; AXIS_LY = 1; AXIS_RX = 3; AXIS_RY = 4;
		visualKeyMapping = new String[] {"A", "B", "X", "Y", "LB", "RB", "LS", "RS", "start", "back", "guide", "up", "down", "left", "right"};
	}
}
