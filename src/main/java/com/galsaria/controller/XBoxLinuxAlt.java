/*
 * Keeps every XBoxLinux code, since that constructor runs first, and replaces only the d-pad
 * bindings and the labels.
 */
package com.galsaria.controller;

// Xbox pads on Linux through the wireless receiver, whose d-pad xpad reports as buttons.

/**
 * Same as XBoxLinux, but xpad maps this receiver's d-pad to four buttons (left, right, up, down)
 * after the others instead of a hat.
 */
public class XBoxLinuxAlt extends XBoxLinux {
	public XBoxLinuxAlt() {
		// The order is left, right, up, down, so up is 13 here, where in the hat order 11 would be
		// up.
		BUTTON_DPAD_LEFT = 11; BUTTON_DPAD_RIGHT = 12; BUTTON_DPAD_UP = 13; BUTTON_DPAD_DOWN = 14;
		visualKeyMapping = new String[] {"A", "B", "X", "Y", "LB", "RB", "back", "start", "guide", "LS", "RS", "left", "right", "up", "down"};
	}
}
