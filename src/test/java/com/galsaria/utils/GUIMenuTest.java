package com.galsaria.utils;

// the menus of the real game, driven with key presses as GameInput receives them

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.TestGdx;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.myCanvas;

class GUIMenuTest {

	private static myCanvas canvas;

	@BeforeAll
	static void startGame() throws InterruptedException {
		TestGdx.init();
		Globals.isDesktop = true;
		canvas = TestGdx.startToTitle();
		assertEquals(4, ArcadeCanvas.GameState);
	}

	/** One frame with the key down, one after it is let go. */
	private static void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			TestGdx.press(canvas, key);
		}
	}

	/** From the title (and the developer's note the first time) to the main menu, then Settings. */
	private static void openSettings() {
		for (int i = 0; i < 3 && ArcadeCanvas.GameState != 5; i++) {
			press(Keys.ENTER, 1);
		}
		assertEquals(5, ArcadeCanvas.GameState);
		// Continue is only a row when there is a saved game
		boolean saved = myCanvas.mySaveGame != null && myCanvas.mySaveGame.hasSavegame;
		press(Keys.DOWN, saved ? 2 : 1);
		press(Keys.ENTER, 1);
		assertEquals(11, ArcadeCanvas.GameState);
	}

	@Test
	void checkboxInSettingsTogglesItsProfileFieldAndBackReturnsToTheMenu() {
		openSettings();
		// Graphics, Input, Audio, Advanced
		press(Keys.DOWN, 3);
		press(Keys.ENTER, 1);
		// the highlight stays on row 3 (Screenshake); Random game is row 0
		press(Keys.UP, 3);
		boolean random = myCanvas.activePlayer.randomSEED;
		press(Keys.ENTER, 1);
		assertEquals(!random, myCanvas.activePlayer.randomSEED);

		// back to the settings' main page, then out
		press(Keys.ESCAPE, 1);
		assertEquals(11, ArcadeCanvas.GameState);
		press(Keys.ESCAPE, 1);
		assertEquals(5, ArcadeCanvas.GameState);
	}

	@Test
	void uncheckingFullscreenAtTheLastWindowedModeKeepsTheWindow() {
		// as the Windowed row's Right leaves it at the last mode
		ArcadeCanvas.windowedModeID = ArcadeCanvas.windowedModes.length - 1;
		myCanvas.activePlayer.storedWindowedModeID = ArcadeCanvas.windowedModeID;
		myCanvas.activePlayer.useFullscreen = false;
		openSettings();
		// Graphics; on the desktop its first row is the fullscreen checkbox, shown checked here
		press(Keys.ENTER, 2);
		assertEquals(ArcadeCanvas.windowedModes.length - 2, ArcadeCanvas.windowedModeID);
		assertEquals(ArcadeCanvas.windowedModeID, myCanvas.activePlayer.storedWindowedModeID);
		assertFalse(myCanvas.activePlayer.useFullscreen);
		press(Keys.ESCAPE, 2);
		assertEquals(5, ArcadeCanvas.GameState);
	}

	@Test
	void leftAndRightStepTheHighlightedVolumeBar() {
		openSettings();
		press(Keys.DOWN, 2);
		press(Keys.ENTER, 1);
		// the Audio page has two rows, so the highlight (row 2) comes to rest on Sound volume
		int volume = Audio.SoundVolume;
		press(Keys.LEFT, 1);
		assertEquals(Math.max(volume - 1, 0), Audio.SoundVolume);
		press(Keys.RIGHT, 1);
		assertEquals(Math.max(volume - 1, 0) + 1, Audio.SoundVolume);
		assertEquals(Audio.SoundVolume, myCanvas.activePlayer.soundVolume);
		assertEquals(1, GUI.menuSelectedItem);
		press(Keys.ESCAPE, 2);
	}
}
