/*
 * Binds the PowerA Pro Ex: A is code 1 and X is code 0, and BUTTON_DPAD_* stay at -1, so the d-pad
 * comes only through the hat.
 */
package com.galsaria.controller;

// PowerA Pro Ex, a DirectInput pad with the Xbox face layout.

/**
 * X, A, B, Y are buttons 0-3, the triggers are buttons 6 and 7, the d-pad is a hat (13-16 as
 * extra buttons after the 13 buttons) and the sticks are axes 0-3.
 */
public class ProExPowerA extends ControllerMapping {
	public ProExPowerA() {
		BUTTON_A = 1; BUTTON_B = 2; BUTTON_X = 0; BUTTON_Y = 3; BUTTON_RB = 5;
		AXIS_LX = 0; AXIS_LY = 1; AXIS_RX = 2; AXIS_RY = 3;
		// Labels 13-16 name the hat's extra buttons, so a d-pad press still has a label when it is
		// shown or rebound.
		visualKeyMapping = new String[] {"X", "A", "B", "Y", "LB", "RB", "LT", "RT", "back", "start", "LS", "RS", "guide", "up", "right", "down", "left"};
	}
}
