/*
 * A plain mutable corner box whose width and height are cached by set. Code that writes left, top,
 * right or bottom directly leaves those two fields stale.
 */
package com.galsaria.utils;

// A rectangle given by its corners; used for source/destination areas and collision boxes.
public class Rect {

	public int left, top, right, bottom, width, height;
	/** Collision boxes: the box type and the UID of the entity that added it (-1 none). */
	public int myType, sourceUID;
	/** inUse marks a live collision box (World.isSolidBox stops at the first unused one); debug marks a box that was hit. */
	public boolean inUse, debug;

	/** Takes the corners (right and bottom exclusive), fills width/height and marks the rect in use. */
	public final void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		// Example: set(10, 20, 30, 25) gives width 20 and height 5; with right and bottom
		// exclusive, no +1 is needed.
		width = right - left;
		height = bottom - top;
		inUse = true;
	}

	public final void set(Rect r) {
		set(r.left, r.top, r.right, r.bottom);
	}

	public final void unset() {
		// Only the flag changes; the corners and sizes keep their last values.
		inUse = false;
	}
}
