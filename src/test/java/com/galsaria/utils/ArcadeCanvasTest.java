/*
 * Checks the frame loop through the real game started to its menu, advancing it one frame per
 * render call. stepUntil renders at most maxFrames frames, stopping as soon as GameState matches,
 * and then asserts that it does.
 */
package com.galsaria.utils;

// tests of the frame loop, run with the real game loaded up to its menu

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.galsaria.TestGdx;
import com.galsaria.gunslugs3.myCanvas;

class ArcadeCanvasTest {

	private static myCanvas canvas;

	@BeforeAll
	static void startGame() throws InterruptedException {
		TestGdx.init();
		// state 1 runs init, 2 loads the assets, 3 shows the splash, 4 is the menu
		canvas = TestGdx.startToTitle();
		assertEquals(4, ArcadeCanvas.GameState);
	}

	private static void stepUntil(int state, int maxFrames) {
		for (int i = 0; i < maxFrames && ArcadeCanvas.GameState != state; i++) {
			canvas.render();
		}
		assertEquals(state, ArcadeCanvas.GameState);
	}

	@Test
	void queuedSoundIsPlayedByTheNextTick() {
		// playSound only raises a trigger flag; the next frame plays the sound and clears the
		// flag.
		Audio.playSound(Audio.FX_UISELECT);
		assertTrue(Audio.triggerSound[Audio.FX_UISELECT]);
		canvas.render();
		assertFalse(Audio.triggerSound[Audio.FX_UISELECT]);
	}

	@Test
	void pixelSizeSetsTheVirtualScreenFromTheNextFrame() {
		// headless reports no window, so the width keeps 16:9
		ArcadeCanvas.askPixelSize(240);
		canvas.render();
		// 240 * 16 / 9 is 426.67, which gives 427; for 180 the width is exactly 320.
		assertEquals(427, Render.width);
		assertEquals(240, Render.height);
		ArcadeCanvas.askPixelSize(180);
		canvas.render();
		assertEquals(320, Render.width);
		assertEquals(180, Render.height);

		// A 1000 by 500 window is 2:1, so the 180-pixel height set above gives a width of 360.
		canvas.resize(1000, 500);
		assertEquals(360, Render.width);
	}

	@Test
	void gameLoopCountsPlaytimeEachRealSecond() throws InterruptedException {
		myCanvas.startNewGame();
		// as confirming a character does, without the loading delay
		ArcadeCanvas.GameState = myCanvas.INITMAP;
		myCanvas.initMapDelay = 0;
		// With the delay at zero, state 7 is expected within two frames.
		stepUntil(7, 2);

		// the headless backend measures its own frames of one second: wait for a full one
		for (int i = 0; i < 150 && Gdx.graphics.getDeltaTime() < 0.5f; i++) {
			Thread.sleep(20);
		}
		int before = myCanvas.mySaveGame.minutesPlayed * 60 + myCanvas.mySaveGame.secondsPlayed;
		// Two frames must then add at least one second to the playtime.
		TestGdx.step(canvas, 2);
		assertEquals(7, ArcadeCanvas.GameState);
		assertTrue(myCanvas.mySaveGame.minutesPlayed * 60 + myCanvas.mySaveGame.secondsPlayed > before);
	}
}
