/*
 * Plug-in that binds a hardware controller to a Gamepad slot; ArcadeCanvas.myMFIController holds
 * it and is null when there is none.
 */
package com.galsaria.plugins;

import com.galsaria.controller.Gamepad;

/**
 * iOS only: drives a gamepad slot from an MFi controller. Nothing on desktop provides one.
 */
public interface MFIController {

	void linkController(Gamepad pad);
}
