package com.galsaria.utils;

// listener that the Fader calls when a fade has finished

public class FaderListener {

	/**
	 * Called once when a fade reaches its target. Does nothing by default; callers override it.
	 */
	public void onDone() {
	}
}
