/*
 * Binds xpad's layout on Linux. Face buttons and RB match the Windows codes, but guide at 8 moves
 * the stick clicks to 9 and 10.
 */
package com.galsaria.controller;

// Xbox pads on Linux (the xpad driver, read by GLFW through evdev).

/**
 * Buttons come in evdev code order (guide sits between start and the stick clicks), the d-pad
 * is a hat (11-14 as extra buttons) and the left trigger is axis 2, so the right stick is axes 3
 * and 4.
 */
public class XBoxLinux extends ControllerMapping {
	public XBoxLinux() {
		BUTTON_A = 0; BUTTON_B = 1; BUTTON_X = 2; BUTTON_Y = 3; BUTTON_RB = 5;
		AXIS_LX = 0; AXIS_LY = 1; AXIS_RX = 3; AXIS_RY = 4;
		// 15 labels: buttons 0-10, then the hat's extra buttons 11-14 in up, right, down, left
		// order.
		visualKeyMapping = new String[] {"A", "B", "X", "Y", "LB", "RB", "back", "start", "guide", "LS", "RS", "up", "right", "down", "left"};
	}
}
