/*
 * Does nothing by default, so a subclass overrides onNewGamepadMapping to run code right after a
 * new pad's default bindings are set.
 */
package com.galsaria.controller;

// The hook GameInput calls after it has bound a newly found pad's buttons.

/**
 * Override onNewGamepadMapping to adjust GameInput.gamepadConfig (for example with stored
 * bindings) each time getMapping has filled a pad's slots with its mapping's defaults.
 */
public class GameInputGamepadListener {
	public void onNewGamepadMapping() {}
}
