/*
 * Fills the Android key-code layout: buttons and d-pad by their KeyEvent codes, the sticks as the
 * first four axes, and labels placed at those codes in a table that is otherwise null.
 */
package com.galsaria.controller;

// Every pad on Android: the Android backend reports buttons by their KeyEvent key codes.

/**
 * Buttons are KEYCODE_BUTTON_A (96) onward and the d-pad KEYCODE_DPAD_UP..RIGHT (19-22); pads that
 * send the d-pad as hat axes are turned into d-pad presses by GameInput's axisMoved. Axes are
 * numbered in the order of the device's motion ranges: X, Y, Z, RZ for the sticks.
 */
public class GSGamePadAndroid extends ControllerMapping {
	public GSGamePadAndroid() {
		BUTTON_A = 96; BUTTON_B = 97; BUTTON_X = 99; BUTTON_Y = 100; BUTTON_RB = 103;
		BUTTON_DPAD_UP = 19; BUTTON_DPAD_DOWN = 20; BUTTON_DPAD_LEFT = 21; BUTTON_DPAD_RIGHT = 22;
		AXIS_LX = 0; AXIS_LY = 1; AXIS_RX = 2; AXIS_RY = 3;

		// 111 entries end just past the last button label: the 15 labels start at 96 and so end at
		// 110; every code not written below stays null.
		visualKeyMapping = new String[111];
		String[] dpad = {"up", "down", "left", "right"};
		String[] buttons = {"A", "B", "C", "X", "Y", "Z", "L1", "R1", "L2", "R2", "L3", "R3", "start", "select", "mode"};
		// The d-pad labels land at 19-22 in the same up, down, left, right order as BUTTON_DPAD_*
		// above.
		System.arraycopy(dpad, 0, visualKeyMapping, 19, dpad.length);
		System.arraycopy(buttons, 0, visualKeyMapping, 96, buttons.length);
	}
}
