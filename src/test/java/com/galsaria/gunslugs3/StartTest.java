/*
 * Runs a fresh myCanvas frame by frame, as the desktop start would, and records each new
 * GameState. It expects the game to pass through states 1, 2 and 3 before the title's 4, with none
 * skipped or repeated.
 */
package com.galsaria.gunslugs3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.galsaria.TestGdx;
import com.galsaria.plugins.Console;
import com.galsaria.utils.ArcadeCanvas;

class StartTest {

	/** The start job: a new myCanvas, joined as the desktop start does, reaches the title. */
	@Test
	void startReachesTitleThroughLoadingAndSplash() throws InterruptedException {
		TestGdx.init();
		Globals.isDesktop = true;
		ArcadeCanvas.myConsole = new Console();
		myCanvas canvas = new myCanvas();
		canvas.create();
		List<Integer> states = new ArrayList<>();
		states.add(ArcadeCanvas.GameState);
		for (int frame = 0; frame < 3000 && ArcadeCanvas.GameState != 4; frame++) {
			canvas.render();
			// Only changes are recorded, so a state that lasts many frames is listed once.
			if (states.get(states.size() - 1) != ArcadeCanvas.GameState) {
				states.add(ArcadeCanvas.GameState);
			}
			// the asset manager loads on its own thread
			Thread.sleep(1);
		}
		assertEquals(List.of(1, 2, 3, 4), states);
	}
}
