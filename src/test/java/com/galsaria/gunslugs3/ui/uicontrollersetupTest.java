/*
 * Drives the keyboard setup screen through the real game loop. From state 12 with item 0 selected,
 * ENTER moves to 13, where the next key pressed is bound to Left and the screen returns to 12. The
 * test then checks that the new key is stored both in GameInput and in the player's profile, that
 * the input processor answers to it and no longer to the arrow, and that ESCAPE leads to
 * returnState and saves the profile's preferences. Those preferences are cleared at the end.
 */
package com.galsaria.gunslugs3.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.galsaria.TestGdx;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;

class uicontrollersetupTest {

	/**
	 * keyUp comes after the render, so the game sees the key held for exactly one frame. No render
	 * follows the release.
	 */
	private static void press(myCanvas canvas, int key) {
		GameInput.myProcessor.keyDown(key);
		canvas.render();
		GameInput.myProcessor.keyUp(key);
	}

	/** Keyboard setup from settings: rebind Left to A, leave, and the game takes A as Left. */
	@Test
	void rebindingAKeyIsStoredAndAnswered() throws InterruptedException {
		TestGdx.init();
		Globals.isDesktop = true;
		myCanvas canvas = TestGdx.startToTitle();
		// saves go to a store of this test's own
		myCanvas.activePlayer.profileName = "uicontrollersetupTest";

		// 11 is where ESCAPE is expected to lead.
		uicontrollersetup.returnState = 11;
		ArcadeCanvas.GameState = 12;
		GUI.menuSelectedItem = 0;
		press(canvas, Keys.ENTER);
		assertEquals(13, ArcadeCanvas.GameState);
		press(canvas, Keys.A);
		assertEquals(12, ArcadeCanvas.GameState);
		assertEquals(Keys.A, GameInput.keyboardConfig[GameInput.kbLeft]);
		assertEquals(Keys.A, myCanvas.activePlayer.keyboardSettings[GameInput.kbLeft]);

		InputProcessor in = GameInput.myProcessor;
		// The processor updates keyboardPressed at once, without a render.
		in.keyDown(Keys.A);
		assertTrue(GameInput.keyboardPressed[GameInput.kbLeft]);
		in.keyUp(Keys.A);
		// Once A has replaced it, LEFT no longer sets kbLeft.
		in.keyDown(Keys.LEFT);
		assertFalse(GameInput.keyboardPressed[GameInput.kbLeft]);
		in.keyUp(Keys.LEFT);

		in.keyDown(Keys.ESCAPE);
		canvas.render();
		assertEquals(11, ArcadeCanvas.GameState);
		// the leaving press is dropped, so a cutscene returned to does not take it as Cancel
		assertFalse(GameInput.keyboardPressed[GameInput.kbCancel]);
		in.keyUp(Keys.ESCAPE);
		Preferences saved = Gdx.app.getPreferences("uicontrollersetupTest");
		assertTrue(saved.getBoolean("didInputSetup"));
		assertEquals(Keys.A, saved.getInteger("kbSettings" + GameInput.kbLeft));
		// Cleared and flushed so a later run starts without didInputSetup.
		saved.clear();
		saved.flush();
	}
}
