package com.galsaria.utils;

// listener of a GUI menu row and of the navigation hints; callers override what they need

public class GUIListener {

	/** The row was chosen: select button, or a click or touch on it. */
	public void onSelected() {
	}

	/** Back was pressed while the navigation hints were shown. */
	public void onCancel() {
	}

	/** Left on the highlighted row, or a click or touch on the left half of its control. */
	public void onPrevious() {
	}

	/** Right on the highlighted row, or a click or touch on the right half of its control. */
	public void onNext() {
	}
}
