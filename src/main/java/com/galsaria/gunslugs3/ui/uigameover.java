/*
 * Game-over flow. init counts unlocked characters still alive, remembers one of them, and deletes
 * the save when none are left in a permadeath game. render shows the title and, after an 80-call
 * delay, a blinking prompt. On confirm, one survivor continues at once, several open character
 * select, and none leads to the checkpoint retry screen or, with permadeath, to the stats screen.
 * renderContinueGame draws that retry screen with its two options.
 */
package com.galsaria.gunslugs3.ui;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uigameover {
	private static int aliveCount, playerID;
	
	public static final void init() {
		World.doGameOver = true;
		World.gameOverdelay = 80;
		
		aliveCount = 0;
		playerID = -1;
		
		// check if the player has lives left
		for (int i=0; i<myCanvas.mySaveGame.charDied.length; i++) {
			if (!myCanvas.mySaveGame.charDied[i] && myCanvas.mySaveGame.charUnlocked[i]) {
				aliveCount++;
				playerID = i;
			}
		}
		
		if (aliveCount==0) {
			// The save is deleted here in init, before the game-over screen is drawn.
			if (myCanvas.activePlayer.Permadeath) {
				myCanvas.DeleteGame("Gunslugs3");
			}
		}
	}
	
	public static final void render(int tick) {
		int y = (Render.height >> 1)-64;
		Render.setAlpha(255);
		GUI.fontScale = 2;
		GUI.setCentered(true);
		GUI.renderText(Globals.gameUIText[11], 0, 0, y, Render.width, 0, 1);
		GUI.setCentered(false);
		GUI.fontScale = 1;

		// init sets the delay to 80 and each call lowers it by one, so confirm input is not read
		// until it reaches zero.
		if (World.gameOverdelay>0) {
			World.gameOverdelay--;
		} else {
			y=Render.height-24;
			int xx = (Render.width>>1);
			
			// The prompt is visible for 24 of every 48 ticks. Keyboard or mouse and gamepad get
			// different glyph prefixes; touchscreen uses a separate text.
			if (tick % 48 < 24) {
				if (GameInput.isKeyboard || GameInput.isMouse) {
					xx = xx - (GUI.calculateWidth("~4 " + Globals.gameUIText[10], 0) >> 1);
					GUI.renderText("~4 "+Globals.gameUIText[10], 0, xx, y, Render.width, 0, 0);
				} else if (GameInput.isGamepad) {
					xx = xx - (GUI.calculateWidth("~0 " + Globals.gameUIText[10], 0) >> 1);
					GUI.renderText("~0 " + Globals.gameUIText[10], 0, xx, y, Render.width, 0, 0);
				} else if (GameInput.isTouchscreen) {
					xx = xx - (GUI.calculateWidth(Globals.gameUIText[9], 0) >> 1);
					GUI.renderText(Globals.gameUIText[9], 0, xx, y, Render.width, 0, 0);
				}
			}
			
			if (GameInput.anyButtonX(true, true)) {
				World.doGameOver = false;
				// The inventory is reset on every exit path, before the branch chooses where play
				// resumes.
				myCanvas.myPlayer.resetInventory();
				if (aliveCount>0) {
					World.doContinue = true;
					if (aliveCount==1) {
						// auto continue with player ID
						myCanvas.myPlayer.initNewGame(playerID);
						myCanvas.continueGame();
					} else {
						uicharselect.init();
					}
				} else {
					// continues are disabled for permadeath games
					if (!myCanvas.activePlayer.Permadeath) {
						myCanvas.GameState = myCanvas.INRETRYCHECKPOINT;
					} else {
						uigamestats.init();
					}
				}
			}
		}
	}

	public static final void renderContinueGame(Texture tex, int tick) {
		// Translucent backdrop of 24-pixel stripes every 48 pixels in both directions; squares
		// where stripes cross are drawn twice.
		Render.setARGB(110, 35,49,100);
		for (int x=0; x<Render.width; x+=48) {
			Render.drawRect(x, 0, 24, Render.height);
		}
		for (int y=0; y<Render.height; y+=48) {
			Render.drawRect(0, y, Render.width, 24);
		}
		Render.setAlpha(255);
		
		int y = (Render.height >> 1)-64;
		GUI.fontScale = 2;
		GUI.setCentered(true);
		GUI.renderText(Globals.gameUIText[38], 0, 0, y, Render.width, 0, 1);
		GUI.setCentered(false);
		GUI.fontScale = 1;
		
		// Reset every frame, before the options are drawn.
		GUI.menuSelectedItem2 = 0;
		
		int xx = (Render.width >> 1)-96;
		y = (Render.height >> 1);
		myCanvas.renderDialog(xx-10, y, 100, false);
		
		GUI.renderMenuOptionThin("Load last checkpoint.", xx, y, new GUIListener() {
			@Override
			public void onSelected() {
				GUI.setDefaultSelected(0);
				// Loads the stored game, restores its state, then moves to the next mission screen
				// or animation, in that order.
				myCanvas.LoadGame("Gunslugs3");
				myCanvas.mySaveGame.restoreGameState();
				myCanvas.initNextMissionScreenOrAnimation();
			}
		});
		// Option spacing is 16 pixels on desktop and 20 elsewhere.
		if (Globals.isDesktop) {
			y+=16;
		} else {
			y+=20;
		}

		GUI.renderMenuOptionThin(Globals.gameUIText[3], xx, y, new GUIListener() {
			@Override
			public void onSelected() {
				GUI.setDefaultSelected(0);
				uigamestats.init();
			}
		});
		
		// Runs after both options are registered, so it can act on the selected one.
		GUI.handleMenuSelection();
	}
	
}
