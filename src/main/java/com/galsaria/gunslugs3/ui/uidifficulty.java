/*
 * Difficulty selection screen. init switches the game state, dims the ambient light and preselects
 * the player's last difficulty. renderPostlight draws three icons each frame and handles touch,
 * arrow and confirm input. setDifficulty then stores the choice, builds a new save game, starts
 * the player and either plays the tutorial scene or starts the game. The on-screen index runs 0 to
 * 2, but the label and the new game both use 2 minus that index.
 */
package com.galsaria.gunslugs3.ui;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.PlayerSavegame;
import com.galsaria.gunslugs3.animations.animtutorial;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class uidifficulty {
	public static int difficultySelected;
	public static final void init() {
		myCanvas.GameState = myCanvas.INDIFFICULTY;
		
		myCanvas.paused = false;	
		Light.setAmbientLight(.14f,.14f,.22f,1f);
		difficultySelected = myCanvas.activePlayer.pref_LastDifficulty;
	}
	
	public static final void renderPostlight(Texture tex, int tick) {
		Render.setAlpha(255);
		GUI.setCentered(true);
		GUI.renderText(Globals.gameUIText[39], 0, 0, 24, Render.width, 1, 1);
		GUI.setCentered(false);

		int x = (Render.width >> 1)-76;
		int y = (Render.height >> 1);
		int w = 24;
		int h = 24;

		// Icons start 76 pixels left of centre and are spaced 64 apart, at c-76, c-12 and c+52,
		// each with a 24x24 touch box.
		for (int i=0; i<3; i++) {
			
			if (GameInput.isTouchscreen && GameInput.touchReleased) {
				if (GameInput.touchX>=x && GameInput.touchX<=x+w) {
					if (GameInput.touchY>=y && GameInput.touchY<=y+h) {
						GameInput.touchReleased = false;
						difficultySelected = i;
						Audio.playUISelect();
					}
				}
			}

			Render.dest.set(x+8,y+8,x+24,y+24);
			Render.src.set(896+(i*16),192,912+(i*16),208);

			Render.drawBitmapScaled(tex, Render.src, Render.dest, 2,false);

			if (difficultySelected == i) {
				uiskills.rendercorners(tex,x,y);
				GUI.setCentered(true);
				// The label index is reversed, so icon 0 shows difficulty[2].
				GUI.renderText(Globals.difficulty[2-difficultySelected], 0, x+16-40, y+42, 80, 0);
				GUI.setCentered(false);
			}
			x+=64;
		}
		
		if (GameInput.anyRightPressed(true,true)) {
			// The arrow keys clamp the selection to 0 to 2 without wrapping.
			if (difficultySelected<2) {
				difficultySelected++;
				Audio.playSoundPitched(Audio.FX_UISELECT);
			}
		}

		if (GameInput.anyLeftPressed(true,true)) {
			if (difficultySelected>0) {
				difficultySelected--;
				Audio.playSoundPitched(Audio.FX_UISELECT);
			}
		}

		// A negative stored preference blocks confirming until touch or the right arrow brings the
		// selection back into range.
		if (difficultySelected<0) {
			return;
		}
				
		if (!GameInput.isTouchscreen && GameInput.anyButtonX(true,true)) {
			setDifficulty();
		}
		
		if (GameInput.isTouchscreen) {
			int bx = Render.width-(24 + GUI.calculateWidth(Globals.gameUIText[4], 1));
			int by = Render.height-(24 + GUI.calculateHeight(Globals.gameUIText[4], 200, 1));
			GUI.renderText(Globals.gameUIText[4], 0, bx, by, 200, 1);

			if (GameInput.touchReleased) {
				// The touch confirm area is everything right of and below the label's top-left
				// corner, out to the screen edges.
				if (GameInput.touchX>=bx && GameInput.touchY>=by) {
					GameInput.touchReleased = false;
					setDifficulty();
				}
			}
		}
		
	}

	private static final void setDifficulty() {
		Audio.playUISelect();
		myCanvas.activePlayer.pref_LastDifficulty = difficultySelected;
		// The new save must exist before initNewGame, which reads the first entry of its
		// characterSequence.
		myCanvas.mySaveGame = new PlayerSavegame();
		
		myCanvas.mySaveGame.generateNewgame(2-difficultySelected);

		myCanvas.myPlayer.initNewGame(myCanvas.mySaveGame.characterSequence[0]);

		// SHOW TUTORIAL
		if (!myCanvas.activePlayer.animationScenesSeen[2]) {
			myCanvas.myAnimation = new animtutorial(2);
			myCanvas.myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
		} else {
			myCanvas.startNewGame();
		}
	}
	
}
