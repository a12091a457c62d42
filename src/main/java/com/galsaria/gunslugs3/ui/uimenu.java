/*
 * Runs the title screen and main menu. init clears every entity list, builds a fresh world and
 * player, resets the logo animation, character selection and credit state, fades in and sets
 * GameState 4. renderPostLightStartscreen shows a blinking prompt and, on a button press, loads
 * the save and moves to the thanks screen or state 5. renderPostLight cycles credits and draws
 * either icon buttons for touch devices or a list menu, and while the general is locked it watches
 * three secret inputs: a typed word, a gamepad direction sequence and eleven taps on the character
 * image. All three inputs end in unlockGeneral. addGamePadSequence needs init to have run first,
 * since init allocates inputGamepadSequence.
 */
package com.galsaria.gunslugs3.ui;

import com.badlogic.gdx.Gdx;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.PlayerSavegame;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.BulletEntityList;
import com.galsaria.gunslugs3.ai.FXEntityList;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.SceneryEntityList;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class uimenu {

	/**
	 * Matched as a substring of everything typed since init.
	 */
	public static String generalText = "yessir";
	// directions: 0 = up, 1 = right, 2 = down, 3 = left
	public static int[] gamepadSequence = {3, 1, 2, 0, 3, 1};
	/**
	 * Sliding window of the latest directions, the same length as gamepadSequence; null until
	 * init.
	 */
	public static int[] inputGamepadSequence;
	/**
	 * Grows with every typed character and is cleared only by init.
	 */
	public static String inputText;
	public static int flashUnlockAlpha = 0;
	/**
	 * Repeated directions are ignored; gamepadSequence has no two equal neighbours, so it can
	 * still be entered.
	 */
	private static int lastDirection = -1;
	/**
	 * Frames left before the current credit starts fading out.
	 */
	public static int creditsDelay = 0;
	public static int creditIdx = 0;
	public static int creditsAlpha = 0;
	public static int creditsAlphaTarget = 0;
	private static String infoBetaDate;

	/**
	 * Counts taps on the character image; the eleventh unlocks the general.
	 */
	public static int unlockDudeTouchCount = 0;

	public static final void init() {
		myCanvas.paused = false;
		Render.tiltedCamera = false;

		// Cleared before the new world is built so no entities from a previous run remain.
		BulletEntityList.resetList();
		MonsterEntityList.resetList();
		SceneryEntityList.resetList();
		FXEntityList.resetList();

		myCanvas.myWorld.initNewGame();
		myCanvas.myPlayer.resetInventory();
		myCanvas.myPlayer.initNewGame(1);

		World.putarea(0, 0, 196, 132, 0);

		// 0<<4 is 0, so the player starts at the world origin.
		myCanvas.myPlayer.init(0<<4, 0<<4);

		World.focusCameraOnPlayer(myCanvas.myPlayer);
		uicore.logoScale = 5;
		uicore.subtitleSlowType = 1;

		for (int i = 0; i < uicore.characterSelected.length;i++){
			uicore.characterSelected[i] = false;
		}

		Fader.initFadeIn(null);
		// Releases the mouse cursor only in windowed desktop mode.
		if ((Globals.isDesktop) && (!Gdx.graphics.isFullscreen())) {
			Gdx.input.setCursorCatched(false);
		}

		myCanvas.GameState = 4;
		unlockDudeTouchCount = 0;
		// A fresh zero-filled window, so partial input from an earlier visit does not count.
		inputGamepadSequence = new int[gamepadSequence.length];
		inputText = "";
		creditIdx = 0;
		// The first credit fades in and stays for 240 frames.
		creditsDelay = 240;
		creditsAlpha = 0;

	}


	public static final void render(PlayerSavegame continueGame, int gameloop) {
		Render.setAlpha(255);
		uicore.renderPlayerPlane(gameloop, false, false);
	}

	public static final void renderPostLightStartscreen(int gameloop) {
		uicore.renderLogo(gameloop, 24, true);
		// The subtitle types out only after the logo has shrunk below scale 3.
		if (uicore.logoScale < 3) {
			uicore.updateSlowType();
		}

		if ((gameloop % 48) < 24) {
			int py = (((Render.height/4)*3));
			int px = Render.width >> 1;
			if (GameInput.isTouchscreen) {
				px = px-(GUI.calculateWidth(Globals.gameUIText[34], 0)>>1);
				GUI.renderText(Globals.gameUIText[34], 0, px, py, Render.width, 0, 0);
				GUI.fontScale = 1; //reset scale
			} else if (GameInput.isGamepad) {
				// Centered on the placeholder width, while the label shown is the last-used pad's
				// A button.
				px = px-(GUI.calculateWidth("~2 "+Globals.gameUIText[35], 0)>>1);
				GUI.renderText(""+GameInput.gamepads[GameInput.lastGamePadID].mapping.visualKeyMapping[GameInput.gamepads[GameInput.lastGamePadID].mapping.BUTTON_A]+" "+Globals.gameUIText[35], 0, px, py, Render.width, 0, 0);
			} else {
				px = px-(GUI.calculateWidth("~4 "+Globals.gameUIText[35], 0)>>1);
				GUI.renderText("~4 "+Globals.gameUIText[35], 0, px, py, Render.width, 0, 0);
			}
		}

		if (GameInput.anyButtonX(true, true)) {
				myCanvas.LoadGame("Gunslugs3");
				Audio.playSound(Audio.FX_UI_POPUP);
				// The thanks screen is shown once; the flag is set and saveSettings persists it so
				// later starts go straight to state 5.
				if (!myCanvas.activePlayer.diddevthanks) {
					myCanvas.GameState = myCanvas.INDEVTHANKS;
					myCanvas.activePlayer.diddevthanks = true;
				} else {
					myCanvas.GameState = 5;
				}
				myCanvas.activePlayer.saveSettings();
		}
	}

	public static final void renderPostLight(PlayerSavegame continueGame, int gameloop) {
		uicore.renderLogo(gameloop, 24, true);

		if (uicore.logoScale < 3) {
			uicore.updateSlowType();
		}

		if (!myCanvas.activePlayer.hasGeneralUnlocked) {
			// Clearing the flag ensures each typed key is appended once.
			if (GameInput.keyTypedNew) {
				GameInput.keyTypedNew = false;
				inputText += Character.toLowerCase(GameInput.keyTyped);
				// Substring search, so extra characters around the word, such as "abyessir", still
				// unlock.
				if (inputText.toLowerCase().indexOf(generalText) >= 0) {
					unlockGeneral();
				}
			}

			if (GameInput.isGamepad) {
				// Each direction pressed this frame goes through addGamePadSequence, which drops
				// repeats.
				if (GameInput.anyUpPressed(true, false)) {
					addGamePadSequence(Globals.UP);
				}
				if (GameInput.anyDownPressed(true, false)) {
					addGamePadSequence(Globals.DOWN);
				}
				if (GameInput.anyLeftPressed(true, false)) {
					addGamePadSequence(Globals.LEFT);
				}
				if (GameInput.anyRightPressed(true, false)) {
					addGamePadSequence(Globals.RIGHT);
				}
			}

		}

		if (creditsDelay > 0) {
			creditsDelay--;
		}

		// Fade in by 4 per frame, capped at 255; from 0 that takes 64 frames, after which the
		// alpha holds until the delay ends.
		if ((creditsDelay > 0) && (creditsAlpha < 255)) {
			creditsAlpha += 4;
			if (creditsAlpha > 255) {
				creditsAlpha = 255;
			}
		} else if (creditsDelay == 0) {
			// Fade out by 4 per frame; at 0 the next credit wraps round the list and stays for 200
			// frames.
			creditsAlpha -= 4;
			if (creditsAlpha <= 0) {
				creditsAlpha = 0;
				creditIdx++;
				if (creditIdx >= Globals.credits.length) {
					creditIdx = 0;
				}
				creditsDelay = 200;
			}
		}

		//show credits
		Render.setAlpha(creditsAlpha);
		GUI.setCentered(true);
		GUI.renderText(Globals.credits[creditIdx], 0, 0, (128), Render.width, 0);
		GUI.setCentered(false);


		Render.setAlpha(255);

		int px,py;
		GUI.menuSelectedItem2 = 0;
		py = (Render.height >> 1);
		px = (Render.width >> 1)-96;

		// Icon buttons for touch devices that are neither desktop nor Android TV; otherwise a list
		// menu.
		if ((!Globals.isDesktop) && (!Globals.isAndroidTV) && (GameInput.isTouchscreen)) {
			Render.setAlpha(255);

			if ((!Globals.isDesktop) && (!Globals.isAndroidTV) && (GameInput.isTouchscreen)) {
				px = Render.width-48;
				py = 8;
				Render.dest.set(px, py, px + 40, py + 32);
				Render.src.set(720, 153, 720 + 40, 153 + 32);
				Render.drawBitmap(myCanvas.sprites[0], false);
				Render.dest.set(px + 7, py + 7, px + 26, py + 26);
				Render.src.set(762, 153, 762 + 26, 153 + 26);
				Render.drawBitmap(myCanvas.sprites[0], false);
				// The tap box is 48x40 while the icon is 40x32; clearing touchReleased stops any
				// other button from taking the same tap.
				if ((GameInput.touchReleased) && (GameInput.touchX >= px) && (GameInput.touchY >= py) && (GameInput.touchX <= px + 48) && (GameInput.touchY <= py + 40)) {
					GameInput.touchReleased = false;
					uisettings.initSettings();
				}
			}


			// Buttons are spaced 70 pixels apart; without iOS the row moves 45 pixels left to make
			// room for Quit.
			px = (Render.width >> 1)-90;
			py = (Render.height >> 1) + 20;
			if (!Globals.isIOS) {
				px -= 45;
			}
			// Without a save the button is drawn dimmed, and the tap check below also requires a
			// save.
			if ((continueGame == null) || (!continueGame.hasSavegame)) {
				Render.setAlpha(70);
			}
			Render.dest.set(px, py, px + 40, py + 32);
			Render.src.set(720, 153, 720 + 40, 153 + 32);
			Render.drawBitmap(myCanvas.sprites[0], false);
			Render.dest.set(px + 7, py + 7, px + 27, py + 24);
			Render.src.set(817, 153, 817 + 27, 153 + 24);
			Render.drawBitmap(myCanvas.sprites[0], false);
			GUI.setCentered(true);
			GUI.renderText("Continue", 0, px - 10, py + 32, 60, 0);
			GUI.setCentered(false);
			if ((continueGame != null) && (continueGame.hasSavegame) && (GameInput.touchReleased) && (GameInput.touchX >= px) && (GameInput.touchY >= py) && (GameInput.touchX <= px + 48) && (GameInput.touchY <= py + 40)) {
				GameInput.touchReleased = false;
				Audio.playUISelect();
				myCanvas.LoadGame("Gunslugs3");
				// Loads the save, restores its game state, then continues to the next mission
				// screen or animation.
				myCanvas.mySaveGame.restoreGameState();
				myCanvas.initNextMissionScreenOrAnimation();
			}
			Render.setAlpha(255);

			px += 70;
			Render.dest.set(px, py, px + 40, py + 32);
			Render.src.set(720, 153, 720 + 40, 153 + 32);
			Render.drawBitmap(myCanvas.sprites[0], false);
			Render.dest.set(px + 8, py + 8, px + 24, py + 24);
			Render.src.set(792, 153, 792 + 24, 153 + 24);
			Render.drawBitmap(myCanvas.sprites[0], false);
			GUI.setCentered(true);
			GUI.renderText("play", 0, px - 10, py + 32, 60, 0);
			GUI.setCentered(false);
			if ((GameInput.touchReleased) && (GameInput.touchX >= px) && (GameInput.touchY >= py) && (GameInput.touchX <= px + 48) && (GameInput.touchY <= py + 40)) {
				GameInput.touchReleased = false;
				Audio.playUISelect();
				uidifficulty.init();
			}

			px += 70;
			Render.dest.set(px, py, px + 40, py + 32);
			Render.src.set(720, 153, 720 + 40, 153 + 32);
			Render.drawBitmap(myCanvas.sprites[0], false);
			Render.dest.set(px + 8, py + 8, px + 25, py + 23);
			Render.src.set(846, 153, 846 + 25, 153 + 23);
			Render.drawBitmap(myCanvas.sprites[0], false);
			GUI.setCentered(true);
			GUI.renderText("Video Tips", 0, px - 10, py + 32, 60, 0);
			GUI.setCentered(false);
			if ((GameInput.touchReleased) && (GameInput.touchX >= px) && (GameInput.touchY >= py) && (GameInput.touchX <= px + 48) && (GameInput.touchY <= py + 40)) {
				GameInput.touchReleased = false;
				Audio.playUISelect();
				// Full-screen mode is switched off before the link opens.
				if (myCanvas.isFullScreen) {
					myCanvas.triggerFullScreenSwitch = true;
				}
				Gdx.net.openURI("https://youtu.be/cp8UUqlvK44");
			}

			px += 70;

			if (!Globals.isIOS) {
				Render.dest.set(px, py, px + 40, py + 32);
				Render.src.set(720, 153, 720 + 40, 153 + 32);
				Render.drawBitmap(myCanvas.sprites[0], false);
				Render.dest.set(px + 8, py + 7, px + 23, py + 27);
				Render.src.set(872, 153, 872 + 23, 153 + 27);
				Render.drawBitmap(myCanvas.sprites[0], false);
				GUI.setCentered(true);
				GUI.renderText("Quit", 0, px - 10, py + 32, 60, 0);
				GUI.setCentered(false);
				if ((GameInput.touchReleased) && (GameInput.touchX >= px) && (GameInput.touchY >= py) && (GameInput.touchX <= px + 48) && (GameInput.touchY <= py + 40)) {
					GameInput.touchReleased = false;
					Audio.playUISelect();
					Gdx.app.exit();
				}
			}

			py = Render.height-64;
			Render.dest.set(0, py, 0 + 95, py + 41);
			Render.src.set(708, 24, 708 + 95, 24 + 41);
			Render.drawBitmap(myCanvas.sprites[0], false);

			// tapping the character 11 times unlocks the general
			if ((!myCanvas.activePlayer.hasGeneralUnlocked) && (GameInput.touchReleased) && (GameInput.touchX > 0) && (GameInput.touchY > py)
					&& (GameInput.touchX < 0 + 24 + 95) && (GameInput.touchY < py + 41)) {
				// Only releases inside the image count; equality means the unlock fires once, and
				// later taps are skipped because the flag is then set.
				unlockDudeTouchCount++;
				GameInput.touchReleased = false;
				if (unlockDudeTouchCount == 11) {
					unlockGeneral();
				}
			}

			px = Render.width-130;
			Render.dest.set(px, py, px + 114, py + 74);
			Render.src.set(805, 24, 805 + 114, 24 + 74);
			Render.drawBitmap(myCanvas.sprites[0], false);
		} else {
			// List layout: each option gets a listener that runs when that option is chosen.
			myCanvas.renderDialog(px-10, py, 100, false);

			if ((continueGame != null) && (continueGame.hasSavegame)) {
				GUI.renderMenuOptionThin(Globals.gameUIText[1] + " saved game.", px, py, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						myCanvas.LoadGame("Gunslugs3");
						myCanvas.mySaveGame.restoreGameState();
						myCanvas.initNextMissionScreenOrAnimation();
					}

				});
			} else {
				// With no save, a dimmed text line replaces the continue option.
				Render.setAlpha(30);
				GUI.renderText(Globals.gameUIText[10], 0, px + 16, py, 196, 0);
				Render.setAlpha(255);
			}

			// Rows are 16 pixels apart on desktop and 20 elsewhere.
			if (Globals.isDesktop) {
				py += 16;
			} else {
				py += 20;
			}
			GUI.renderMenuOptionThin(Globals.gameUIText[37], px, py, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					uidifficulty.init();
				}
			});
			if (Globals.isDesktop) {
				py += 16;
			} else {
				py += 20;
			}
			GUI.renderMenuOptionThin(Globals.gameUIText[2], px, py, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					uisettings.initSettings();
				}
			});
			if (Globals.isDesktop) {
				py += 16;
			} else {
				py += 20;
			}
			GUI.renderMenuOptionThin("Tips&Tricks video (youtube)", px, py, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					if (myCanvas.isFullScreen) {
						myCanvas.triggerFullScreenSwitch = true;
					}
					Gdx.net.openURI("https://youtu.be/cp8UUqlvK44");
				}
			});

			if (!Globals.isIOS) {
				if (Globals.isDesktop) {
					py += 16;
				} else {
					py += 20;
				}
				GUI.renderMenuOptionThin(Globals.gameUIText[3], px, py, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						Gdx.app.exit();
					}
				});
			}
			// Called after all of this frame's options are rendered.
			GUI.handleMenuSelection();

			// Placed from the final py, so the image sits lower when the Quit row is present.
			Render.dest.set(px-24, py+24, px + 95-24, py + 24 + 41);
			Render.src.set(708, 24, 708 + 95, 24 + 41);
			Render.drawBitmap(myCanvas.sprites[0], false);

			px += 130;
			Render.dest.set(px, py, px + 114, py + 74);
			Render.src.set(805, 24, 805 + 114, 24 + 74);
			Render.drawBitmap(myCanvas.sprites[0], false);
		}

	}

	/**
	 * Reads key=value lines from a remote text file. A betadatetext line sets infoBetaDate, and
	 * the method returns true at the first beta=1. The whole line is lowercased before splitting,
	 * so the stored date text is lowercase too. Any network or URL error is logged and returns
	 * false.
	 */
	private static boolean readContent() {
		infoBetaDate = "No date set";
		URL url;
		try {
			url = new URL("http://www.gamestudio.example/gs3roguetactics.txt");
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			BufferedReader incomingMessage = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = incomingMessage.readLine()) != null) {
				// A result above 0 requires a non-empty key before the first '='.
				if (line.indexOf("=") > 0) {
					String[] keyValue = line.toLowerCase().split("=");
					if (keyValue[0].equals("betadatetext")) {
						infoBetaDate = keyValue[1];
					}
					//IsBeta Variable
					if (keyValue[0].equals("beta")) {
						if (keyValue[1].equals("1")) {
							return true;
						}
					}
				}
			}
			incomingMessage.close();
			return false;
		} catch (MalformedURLException e) {
			Gdx.app.log("opdebug", " -- error downloading file (might simply not exist, don't panic)");
			return false;
		} catch (IOException e) {
			Gdx.app.log("opdebug", " -- error downloading file (might simply not exist, don't panic)");
			return false;
		}
	}

	/**
	 * Shifts the window one place left, dropping the oldest entry, and appends the new key. It
	 * then unlocks only if every position equals gamepadSequence. Example: a window of 0,3,1,2,0,3
	 * followed by key 1 becomes 3,1,2,0,3,1, which matches.
	 */
	public static final void addGamePadSequence(int key) {
		if (key == lastDirection) {
			return;
		}
		lastDirection = key;

		for (int i = 1; i < inputGamepadSequence.length; i++) {
			inputGamepadSequence[i-1] = inputGamepadSequence[i];
		}
		inputGamepadSequence[inputGamepadSequence.length-1] = key;
		boolean valid = true;
		for (int i = 0; i < inputGamepadSequence.length; i++) {
			if (inputGamepadSequence[i] != gamepadSequence[i]) {
				valid = false;
			}
		}
		if (valid) {
			unlockGeneral();
		}
	}

	/**
	 * Plays a chime, starts the unlock flash at full alpha, sets the flag and saves settings so
	 * the unlock persists.
	 */
	private static final void unlockGeneral() {
		Audio.playSoundPitched(Audio.FX_CHIMEPICKUP);
		flashUnlockAlpha = 255;
		myCanvas.activePlayer.hasGeneralUnlocked = true;
		myCanvas.activePlayer.saveSettings();
	}
}
