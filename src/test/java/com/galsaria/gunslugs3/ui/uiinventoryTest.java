/*
 * Starts play and gives the player two of item 14 and the disguise flag, then opens the inventory
 * three times. Moving RIGHT onto the disguise and pressing ENTER or the use key must leave item 14
 * at 2. Two ENTER presses on item 14 must lower it only to 1.
 */
package com.galsaria.gunslugs3.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.TestGdx;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.utils.ArcadeCanvas;

/** The inventory in play, opened by holding the swap key as a player does. */
class uiinventoryTest {

	/**
	 * Static so that openItemTab can render the same game.
	 */
	private static myCanvas canvas;

	/** Holds swap until the inventory opens, then goes to the second tab and into its entries. */
	private static void openItemTab() {
		// Waits up to 60 frames for state 7 before holding swap, the state uiinventoryTest treats
		// as play.
		for (int frame = 0; frame < 60 && ArcadeCanvas.GameState != 7; frame++) {
			canvas.render();
		}
		GameInput.myProcessor.keyDown(GameInput.keyboardConfig[GameInput.kbSwap]);
		// The key stays down across frames until the inventory opens or 30 frames pass, since
		// opening needs a hold, not a tap.
		for (int frame = 0; frame < 30 && ArcadeCanvas.GameState != myCanvas.ININVENTORY; frame++) {
			canvas.render();
		}
		GameInput.myProcessor.keyUp(GameInput.keyboardConfig[GameInput.kbSwap]);
		assertEquals(myCanvas.ININVENTORY, ArcadeCanvas.GameState);
		TestGdx.press(canvas, Input.Keys.DOWN);
		TestGdx.press(canvas, Input.Keys.RIGHT);
	}

	@Test
	void useAndDropTakeOnlyTheSelectedItemAndOnlyOnce() throws InterruptedException {
		TestGdx.init();
		canvas = TestGdx.startToTitle();
		TestGdx.startPlay(canvas);
		PlayerEntity p = myCanvas.myPlayer;
		p.addInventoryItem(14, 2);
		p.hasDisguise = true;

		// the disguise, listed after the drink, is no inventory item
		openItemTab();
		// One more RIGHT moves from the drink to the disguise listed after it.
		TestGdx.press(canvas, Input.Keys.RIGHT);
		TestGdx.press(canvas, Input.Keys.ENTER);
		assertEquals(2, p.getInventoryItemUsageCount(14));
		openItemTab();
		TestGdx.press(canvas, Input.Keys.RIGHT);
		TestGdx.press(canvas, GameInput.keyboardConfig[GameInput.kbUse]);
		assertEquals(2, p.getInventoryItemUsageCount(14));

		// a second use while the screen fades out uses nothing more
		openItemTab();
		TestGdx.press(canvas, Input.Keys.ENTER);
		// This second ENTER arrives while the screen is fading out.
		TestGdx.press(canvas, Input.Keys.ENTER);
		assertEquals(1, p.getInventoryItemUsageCount(14));
	}
}
