/*
 * Holds one pad family's raw button and axis codes and a label for each button code. Each subclass
 * fills these fields in its constructor, and GameInput binds a pad's slots from them.
 */
package com.galsaria.controller;

import com.badlogic.gdx.controllers.PovDirection;

// The raw codes of one family of pads, as gdx-controllers reports them; GameInput binds from these.

/**
 * BUTTON_* and AXIS_* are the codes buttonDown/axisMoved report for the pad. A d-pad that comes as
 * a hat (povMoved) has BUTTON_DPAD_* at -1, which matches no button, and is read through
 * DPAD_*, the PovDirection of each direction. On desktop (GLFW) a hat is also reported as four
 * extra buttons after the pad's own (up, right, down, left), so DPAD_* stay set on every family:
 * povMoved releases any direction whose value does not match.
 * visualKeyMapping is a label for each button code, indexed by the raw code, including the hat's
 * extra buttons.
 */
public class ControllerMapping {
	/**
	 * These are not given a start value here, so any code a subclass leaves unset is button 0 or
	 * axis 0.
	 */
	public int BUTTON_A, BUTTON_B, BUTTON_X, BUTTON_Y, BUTTON_RB;
	public int BUTTON_DPAD_UP = -1, BUTTON_DPAD_DOWN = -1, BUTTON_DPAD_LEFT = -1, BUTTON_DPAD_RIGHT = -1;
	public int AXIS_LX, AXIS_LY, AXIS_RX, AXIS_RY;
	public PovDirection DPAD_UP = PovDirection.north, DPAD_DOWN = PovDirection.south, DPAD_LEFT = PovDirection.west, DPAD_RIGHT = PovDirection.east;
	/**
	 * Null until a subclass assigns it; a code at or past its length, or with a null entry, has no
	 * label.
	 */
	public String[] visualKeyMapping;
}
