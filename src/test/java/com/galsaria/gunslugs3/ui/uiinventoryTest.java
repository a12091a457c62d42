package com.galsaria.gunslugs3.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.TestGdx;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Fader;

/** The inventory in play, opened by holding the swap key as a player does. */
class uiinventoryTest {

	private static myCanvas canvas;

	private static void press(int key) {
		GameInput.myProcessor.keyDown(key);
		canvas.render();
		GameInput.myProcessor.keyUp(key);
		canvas.render();
	}

	/** Holds swap until the inventory opens, then goes to the second tab and into its entries. */
	private static void openItemTab() {
		for (int frame = 0; frame < 60 && ArcadeCanvas.GameState != 7; frame++) {
			canvas.render();
		}
		GameInput.myProcessor.keyDown(GameInput.keyboardConfig[GameInput.kbSwap]);
		for (int frame = 0; frame < 30 && ArcadeCanvas.GameState != myCanvas.ININVENTORY; frame++) {
			canvas.render();
		}
		GameInput.myProcessor.keyUp(GameInput.keyboardConfig[GameInput.kbSwap]);
		assertEquals(myCanvas.ININVENTORY, ArcadeCanvas.GameState);
		press(Input.Keys.DOWN);
		press(Input.Keys.RIGHT);
	}

	@Test
	void useAndDropTakeOnlyTheSelectedItemAndOnlyOnce() throws InterruptedException {
		TestGdx.init();
		canvas = TestGdx.startToTitle();
		myCanvas.startNewGame();
		ArcadeCanvas.GameState = myCanvas.INITMAP;
		myCanvas.initMapDelay = 0;
		canvas.render();
		Fader.setFadeOff();
		PlayerEntity p = myCanvas.myPlayer;
		p.addInventoryItem(14, 2);
		p.hasDisguise = true;

		// the disguise, listed after the drink, is no inventory item
		openItemTab();
		press(Input.Keys.RIGHT);
		press(Input.Keys.ENTER);
		assertEquals(2, p.getInventoryItemUsageCount(14));
		openItemTab();
		press(Input.Keys.RIGHT);
		press(GameInput.keyboardConfig[GameInput.kbUse]);
		assertEquals(2, p.getInventoryItemUsageCount(14));

		// a second use while the screen fades out uses nothing more
		openItemTab();
		press(Input.Keys.ENTER);
		press(Input.Keys.ENTER);
		assertEquals(1, p.getInventoryItemUsageCount(14));
	}
}
