/*
 * Holds one slot's controller identity and input state. GameInput fills and reads the fields; the
 * constructor only sizes the arrays.
 */
package com.galsaria.controller;

// One pad slot of GameInput: which controller fills it, its mapping and its live state.

/**
 * hashcode is the Controller's hashCode, used to route listener events back to this slot. The
 * state arrays are indexed by binding slot (not by raw code) and match the width of GameInput's
 * tables: 24 button slots and 6 axis slots. axis is in -128..128 with the dead zone applied,
 * axisRaw without it.
 */
public class Gamepad {
	public int hashcode;
	public ControllerMapping mapping;
	public String name;

	public boolean[] buttonPressed, buttonLocked, axisLocked;
	public int[] axis, axisRaw;

	/**
	 * All arrays start false or 0. Their sizes are fixed, so a binding slot from 24 up, or an axis
	 * slot from 6 up, is out of range.
	 */
	public Gamepad() {
		buttonPressed = new boolean[24];
		buttonLocked = new boolean[24];
		axis = new int[6];
		axisRaw = new int[6];
		axisLocked = new boolean[6];
	}
}
