/*
 * Shows a paused statistics screen over the game and returns to the main menu when a button is
 * pressed. init switches the game state, pauses play, softens audio and starts an input delay.
 * render sets a dim ambient light with one light source. renderPostlight draws the title and
 * stores dialogY from its height, which renderStatusbar reads to place a grid backdrop, the
 * time-played panel, eight statistic rows, the bottom images and a blinking prompt. In permadeath,
 * leaving this screen deletes the save first.
 */
package com.galsaria.gunslugs3.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class uigamestats {
	/**
	 * Vertical offset in gameloop units; renderStatusbar scales it to pixels by Render.height /
	 * World.gameloopH.
	 */
	private static int dialogY = 0;
	private static int playerActionDelay = 0;
	/**
	 * Indices into both Globals.statisticsText and the save's statistics array, so label and value
	 * stay paired; this array alone sets the order of the eight rows.
	 */
	private static final int[] statisticOrder = {5, 7, 1, 2, 6, 0, 3, 4};

	public static final void init() {
		myCanvas.GameState = myCanvas.INGAMESTATS;

		myCanvas.paused = true;

		World.didObjectivePopup = false;

		Audio.softenVolumes();
		Audio.playSoundPitched(Audio.FX_UI_POPUP);
		// Frames before the prompt appears and input is accepted; renderStatusbar lowers it by one
		// per call.
		playerActionDelay = 48;
		World.showIntro = false;
		dialogY = 0;
	}

	public static final void render(int gameloop) {
		World.hideCinematicBars();

		Light.setAmbientLight(0.1f, 0.1f, 0.12f, 1);
		Render.drawPaint(80, 32, 83, 100);
		Light.resetLights();
		Light.addLight(World.offsetX+(Render.width >> 1) + 48, World.offsetY+(Render.height >> 1), 240, 5, 0.3f, 0.6f, 1.0f, 0.5f, false);
	}

	public static final void renderPostlight(int gameloop) {
		World.doChopperSound = false;
		World.doFootstepsSound = false;

		Render.setAlpha(2555);
		//show title
		GUI.setCentered(true);
		GUI.renderText("STATISTICS", 0, 0, 16, Render.width, 1);
		GUI.setCentered(false);
		// Example: a title height of 10 gives dialogY = 10*2+16 = 36.
		dialogY = GUI.getLastTextHeight()*2+16;
	}

	public static final void renderStatusbar(int gameloop) {
		Render.setARGB(110, 35, 49, 100);
		// 24-pixel bands every 48 pixels; together with the rows below they form a grid.
		for (int x=0; x < Render.width; x+=48) {
			Render.drawRect(x, 0, 24, Render.height);
		}
		for (int y=0; y < Render.height; y+=48) {
			Render.drawRect(0, y, Render.width, 24);
		}

		Render.setAlpha(255);
		// Example: height 360, gameloopH 180 and dialogY 36 give py = 72.
		int py = ((Render.height*dialogY)/World.gameloopH);
		// Two 180-wide panels start at center-192 and center, so the pair sits about the screen
		// middle.
		int px = (Render.width>>1)-192;
		myCanvas.renderDialog(px, py, 180, false);
		myCanvas.renderDialog(px+192, py, 180, false);
		GUI.setRightAligned(true);
		GUI.renderText("Time played", 0, px, py, 172, 0);
		GUI.setRightAligned(false);
		// Days are shown only when nonzero; fields are joined without zero padding, so 1 h 5 min 9
		// s prints as 1:5:9.
		if (myCanvas.mySaveGame.daysPlayed>0) {
			GUI.renderText(""+myCanvas.mySaveGame.daysPlayed+"days + "+myCanvas.mySaveGame.hoursPlayed+":"+myCanvas.mySaveGame.minutesPlayed+":"+myCanvas.mySaveGame.secondsPlayed, 0, px+200, py, 86, 0);
		} else {
			GUI.renderText(""+myCanvas.mySaveGame.hoursPlayed+":"+myCanvas.mySaveGame.minutesPlayed+":"+myCanvas.mySaveGame.secondsPlayed, 0, px+200, py, 86, 0);
		}

		py += (GUI.getLastTextHeight() + 16);

		for (int i = 0; i < statisticOrder.length; i++) {
			GUI.setRightAligned(true);
			GUI.renderText(Globals.statisticsText[statisticOrder[i]], 0, px, py, 172, 0);
			GUI.setRightAligned(false);
			GUI.renderText(""+myCanvas.mySaveGame.statistics[statisticOrder[i]], 0, px+200, py, 86, 0);
			py += GUI.getLastTextHeight() + 6;
		}

		//render bottom bar
		py = ((Render.height*dialogY)/World.gameloopH) + 120;
		Render.dest.set(px, py, px + 114, py + 74);
		Render.src.set(805, 24, 805 + 114, 24 + 74);
		Render.drawBitmap(myCanvas.sprites[0], false);

		px += 270;
		py += 42;
		Render.dest.set(px, py, px + 95, py + 41);
		Render.src.set(708, 24, 708 + 95, 24 + 41);
		Render.drawBitmap(myCanvas.sprites[0], false);


		if (playerActionDelay > 0) {
			playerActionDelay--;
		} else {
			// Prompt is visible for 24 frames out of every 48.
			if ((gameloop % 48) < 24) {
				int vh = Render.height / 4;
				py = ((Render.height*dialogY)/World.gameloopH) + 54*3 + 16;
				px = (Render.width >> 1);
				if (GameInput.isTouchscreen) {
					GUI.renderText("tap!", 0, px-(GUI.calculateWidth("tap!", 0)>>1), py, Render.width, 0, 0);
					GUI.fontScale = 1; //reset scale
				} else if (GameInput.isGamepad) {
					// Centering uses the width of the placeholder text, while the rendered label
					// is the pad's mapped A button.
					px = px-(GUI.calculateWidth("~2 Okay!", 0)>>1);
					GUI.renderText(""+GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A]+" Okay!", 0, px, py, Render.width, 0, 0);
				} else {
					px = px-(GUI.calculateWidth("~4 Okay!", 0)>>1);
					GUI.renderText("~4 Okay!", 0, px, py, Render.width, 0, 0);
				}

			}

			if (GameInput.anyButtonX(true, true)) {
				// Permadeath runs delete the save before the menu is rebuilt.
				if (myCanvas.activePlayer.Permadeath) {
					myCanvas.DeleteGame("Gunslugs3");
				}
				uimenu.init();
			}

		}
	}
}
