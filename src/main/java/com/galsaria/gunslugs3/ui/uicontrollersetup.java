/*
 * Draws the list of game bindings, lets the player pick one, then captures the next key or pad
 * button into it. Picking a row blocks controls and switches to the capture state, listState+1.
 * Each tick in that state draws the prompt and polls GameInput's last key or button until a usable
 * one arrives, then stores it in GameInput's table and in the player's profile and goes back to
 * the list. Back saves the profile and switches to returnState.
 */
package com.galsaria.gunslugs3.ui;

// Keyboard and gamepad setup screens: list the game bindings and rebind one by capturing the next
// key or button.

import com.badlogic.gdx.Input;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

/**
 * States 12 (keyboard list) and 13 (waiting for a key), 14 (gamepad list) and 15 (waiting for a
 * button on pad 0). Only the game bindings, from kbGUIEND / gbGUIEND up, are listed; the GUI ones
 * before them stay fixed. A new binding goes into GameInput's table and into the profile
 * (keyboardSettings by slot, controller1 by slot - gbGUIEND), which myCanvas reads back at start.
 */
public class uicontrollersetup {

	/**
	 * Game state that leaving switches back to: 11 from settings, 27 from a cutscene. Whoever opens
	 * this screen sets it.
	 */
	public static int returnState;

	/**
	 * Binding slot being captured in state 13 or 15.
	 */
	private static int slotSelected;

	/**
	 * The capture state must be the state number right after INCONTROLLERSETUPPC, because
	 * tickSetup switches to listState+1.
	 */
	public static final void tickControllerSetup(int t) {
		tickSetup(t, false, myCanvas.INCONTROLLERSETUPPC);
	}

	public static final void tickGamepadsetup(int t) {
		tickSetup(t, true, myCanvas.INGAMEPADSETUP);
	}

	/**
	 * listState is the list state; the capture state is the one after it.
	 */
	private static final void tickSetup(int t, final boolean pad, final int listState) {
		GUI.menuSelectedItem2=0;
		Render.setAlpha(uicore.menuAlpha);

		GUI.setCentered(true);
		GUI.renderText(pad ? "Gamepad setup" : "Keyboard setup", 0, 0, 16, Render.width, 1, 1);

		// Any state other than the list state, in practice listState+1, is treated as capture;
		// every such tick redraws the prompt and polls once.
		if (myCanvas.GameState!=listState) {
			// The prompt blinks like the other "press" prompts.
			if (t % 48 < 32) {
				// Shown on 32 of every 48 ticks: t 100 gives 100 % 48 = 4 and is shown, while t 40
				// is hidden.
				GUI.renderText("press "+(pad ? "a button" : "a key")+" for "+bindingName(pad, slotSelected), 0, 0, Render.height>>1, Render.width, 0);
			}
			GUI.setCentered(false);

			if (pad) {
				captureButton(listState);
			} else {
				captureKey(listState);
			}
			// Returning here skips the list and the back hint, so neither is drawn nor takes input
			// while a capture waits.
			return;
		}
		GUI.setCentered(false);

		int xPos=(Render.width>>1)-96;
		int yPos=36;
		int first = pad ? GameInput.gbGUIEND : GameInput.kbGUIEND;
		// The range first..end-1 is what gets listed; slots below first are the fixed GUI
		// bindings.
		int end = pad ? GameInput.boundButtons : GameInput.boundKeys;
		// Rows are 16 apart, closer when they would not fit above the hints at the bottom (a
		// 180 high screen). With no pad mapped there are no pad rows, only the title and back.
		int lineSpacing=Math.min(16, (Render.height-24-yPos)/Math.max(1, end-first));
		for (int slot=first; slot<end; slot++) {
			// The listener runs later, when the row is chosen, so it needs this per-row copy and
			// not the loop variable.
			final int thisSlot=slot;
			// Pad rows show pad 0's label for the bound code, or "?" when the code has none;
			// keyboard rows show libGDX's key name.
			String bound = pad ? GameInput.getVisualMapping(0, slot, "?") : Input.Keys.toString(GameInput.keyboardConfig[slot]);
			GUI.renderMenuOptionThin(bindingName(pad, slot)+": "+bound, xPos, yPos, new GUIListener() {
				@Override
				public void onSelected() {
					// The press that chose this row is dropped, and the game and menus see no input
					// until the next key or button has been taken.
					GameInput.resetKeypressed();
					GameInput.resetButtonpressed();
					GameInput.blockControls=true;
					slotSelected=thisSlot;
					// The next tick runs the capture branch for this slot.
					myCanvas.GameState=listState+1;
				}
			});
			yPos+=lineSpacing;
		}

		GUI.handleMenuSelection();

		GUI.renderNavigateInstructions(true, true, true, Globals.gameUIText[4], Globals.gameUIText[7], new GUIListener() {
			@Override
			public void onCancel() {
				super.onCancel();
				// Escape is also the game's Cancel key: drop the press, or a cutscene returned to
				// would open the pause menu with it.
				GameInput.resetKeypressed();
				// The flag and the save make the bindings captured on this screen persist in the
				// profile.
				myCanvas.activePlayer.didInputSetup=true;
				myCanvas.activePlayer.saveSettings();
				GUI.setDefaultSelected(0);
				myCanvas.GameState=returnState;
			}
		});
	}

	/**
	 * Only pad 0's names are used, as this screen sets up pad 0 alone.
	 */
	private static final String bindingName(boolean pad, int slot) {
		return pad ? GameInput.gamepadConfigNames[0][slot] : GameInput.keyboardConfigNames[slot];
	}

	/**
	 * Takes the key pressed since the capture began (0 is libGDX's unknown key). The lock holds on
	 * to it until it is released.
	 */
	private static final void captureKey(int listState) {
		// A key already locked is skipped, so a key still held from earlier cannot be captured
		// again.
		if ((GameInput.lastKeyCode>0) && (!GameInput.lastKeyLocked)) {
			GameInput.lastKeyLocked=true;
			GameInput.keyboardConfig[slotSelected]=GameInput.lastKeyCode;
			// Both tables get the same code, so the running game and the saved profile agree.
			myCanvas.activePlayer.keyboardSettings[slotSelected]=GameInput.lastKeyCode;
			// Controls are unblocked only after the code is stored, so the capturing press is not
			// also taken as a menu press.
			GameInput.blockControls=false;
			myCanvas.GameState=listState;
		}
	}

	/**
	 * Takes the button pressed since the capture began, if the pad's mapping has a label for it
	 * (the list shows every binding by its label). The lock makes GameInput swallow its release.
	 */
	private static final void captureButton(int listState) {
		int code=GameInput.lastGamepadButton;
		String[] labels=GameInput.gamepads[0].mapping.visualKeyMapping;
		// A negative code, a code past the labels, or a code with a null label (most entries of
		// the Android table) is ignored, and the capture keeps waiting.
		if ((code>=0) && (!GameInput.lastGamepadButtonLocked) && (code<labels.length) && (labels[code]!=null)) {
			GameInput.lastGamepadButtonLocked=true;
			GameInput.gamepadConfig[0][slotSelected]=code;
			// The profile holds only game slots, so it is indexed from gbGUIEND: if gbGUIEND were
			// 6, slot 8 would be stored at controller1[2].
			myCanvas.activePlayer.controller1[slotSelected-GameInput.gbGUIEND]=code;
			GameInput.blockControls=false;
			myCanvas.GameState=listState;
		}
	}
}
