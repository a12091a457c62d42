/*
 * Static shared state and drawing routines for the title and menu screens: a logo that zooms in
 * from a large scale, a row of eight character pods in front of a tiled plane strip, and a
 * scattered trail of decorative bullet sprites. init must run first, since it loads the logo
 * texture and allocates the eight-slot arrays that resetCharacters, renderCharacter and
 * renderBullets index. renderPlayerPlane draws the strip through renderJustThePlane, then each pod
 * through renderCharacter, and leaves in characterTouched the pod that a tap or mouse hover hit.
 * The logo and action-hero routines each advance their own scale field once per call, so the zoom
 * speed follows the frame rate.
 */
package com.galsaria.gunslugs3.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.gunslugs3.World;
import com.galsaria.gunslugs3.ai.FXEntityList;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class uicore {
	public static Texture uilogo;
	/**
	 * Per-character counter set to a random value by resetCharacters; in renderCharacter a value
	 * under 16 picks the alternate head row.
	 */
	private static int[] characterBlinkingCount;
	/**
	 * Random offsets and sprite types for the decorative bullets, rolled once in init so
	 * renderBullets draws the same layout every frame.
	 */
	public static int[] bulletT,bulletY,bulletX;
	public static boolean[] bulletFlipped;
	public static boolean[] characterSelected;
	/**
	 * characterTouched holds -1 when no pod was hit. subtitleSlowType is a counter that
	 * updateSlowType raises by one per call, up to the length of subTitle.
	 */
	public static int characterTouched,subtitleSlowType;
	public static float actionHeroScale;
	public static int actionHeroScaleDelay;
	public static boolean actionHeroShow;
	public static String subTitle="ROGUE TACTICS";

	/**
	 * Each row is source x, y, width and height in sprites[0]; renderBullets reuses the width and
	 * height for the destination, so the bullets draw at their source size.
	 */
	public static final int[][] bullets = {
		{685,67,12,20,}, // big fake bullet
		{697,67,15,15,}, // big fake bullet
		{712,67,13,13,}, // big fake bullet
		{725,67,16,11,}, // big fake bullet
	};
	public static int unlockX,unlockY;
	public static final void init(String logo) {
		uilogo = new Texture(Gdx.files.internal(logo));
		characterBlinkingCount = new int[8];
		characterSelected = new boolean[8];
		// Must come after the two character arrays are allocated, because it loops over
		// characterBlinkingCount.length and writes characterSelected.
		resetCharacters();
		
		bulletX = new int[8];
		bulletY = new int[8];
		bulletT = new int[8];
		bulletFlipped = new boolean[8];
		
		for (int i=0; i<8; i++) {
			bulletX[i] = Globals.getRandomForcedUnseeded(16);
			bulletY[i] = Globals.getRandomForcedUnseeded(48);
			bulletT[i] = Globals.getRandomForcedUnseeded(bullets.length);
			bulletFlipped[i] = false;
			// Values above 12 mirror the sprite, so only the top of the rolled range flips a
			// bullet.
			if (Globals.getRandomForcedUnseeded(16)>12) {
				bulletFlipped[i] = true;
			}
		}
	}
	
	public static final void resetCharacters() {
		for (int i=0; i<characterBlinkingCount.length; i++) {
			characterBlinkingCount[i]=Globals.getRandomForcedUnseeded(32);
			characterSelected[i]=false;
		}
		// -1 marks that no character pod is currently touched or hovered.
		characterTouched = -1;
	}

	public static final void updateSlowType() {
		// Stops at the subtitle length, so the counter never passes the end of the string through
		// this method.
		if (subtitleSlowType>=subTitle.length()) {
			return;
		}
		
		subtitleSlowType++;
	}
	
	public static final void renderJustThePlane() {
		// Sits 16 pixels above the vertical centre; renderPlayerPlane uses the same y so the pods
		// line up with the strip.
		int y = (Render.height >> 1)-16;
		int startX = 0;
		int adjustedX = startX + World.shakeHorizontal;
		int adjustedY = y + World.shakeVertical; 
		int definitionY = 101;
		
		// Tiles 110-pixel segments across the screen from the shake offset. With a width of 480
		// and no shake, tiles start at 0, 110, 220, 330 and 440, so five tiles are drawn and the
		// last one runs past the edge.
		for (int i=adjustedX; i<Render.width; i+=110) {
			Render.dest.set(i,adjustedY,i + 110,adjustedY+74);
			Render.src.set(0,definitionY,110,175);
			
			Render.drawBitmap(GUI.guiImage, false);
			
			// Two lights per tile at the same point: a small strong one and a wide faint one.
			Light.addLight(i + 62,adjustedY + 33,24f,5, 1f,.4f,0f,1f,true);
			Light.addLight(i + 62,adjustedY + 33,64f,11, 1f,.54f,.08f,.4f,false);

		}

		// The 61-pixel centre piece starts 30 pixels left of the screen centre and is drawn after
		// the tiles, so it lands on top of them.
		Render.dest.set(((Render.width >> 1)-30),adjustedY,((Render.width >> 1)-30) + 61,adjustedY+74);
		Render.src.set(112,definitionY,173,175);

		
		
		Render.drawBitmap(GUI.guiImage, false);
		
		Light.addLight(((Render.width >> 1)-30) + 32 + World.offsetX,(adjustedY + 51) + World.offsetY,128f, 6, .7f,.8f,1f,.8f,true);
		Light.addLight(((Render.width >> 1)-30) + 32 + World.offsetX,(adjustedY + 51) + World.offsetY,32f, 5, .6f,.7f,1f,1f,false);
	}	

	public static final void renderPlayerPlane(int tick, boolean showLivesLeft, boolean selectedCharacter) {
		int y = (Render.height >> 1)-16;
		// Pods advance 32 pixels each, with an extra 50 after the fourth. With centre c, pods 0 to
		// 3 start at c-144, c-112, c-80 and c-48, and pods 4 to 7 at c+34, c+66, c+98 and c+130,
		// which splits the row into two groups of four around the centre piece.
		int startX = (Render.width >> 1)-30 - 114;
		
		renderJustThePlane();
		
		// Cleared every call, so a hit only counts for the frame it was detected in.
		characterTouched = -1;
		
		for (int i=0; i<8; i++) {
			// characters that died are hidden while showing lives left
			if (!(myCanvas.mySaveGame!=null && myCanvas.mySaveGame.charDied!=null && myCanvas.mySaveGame.charDied[i] && showLivesLeft)) {
				renderCharacter(startX,y,i,showLivesLeft);
							
				if (selectedCharacter) {
					if (i==0) {
						// The unlock marker position comes from pod 0: its left edge, 64 pixels
						// below its top.
						unlockX = startX;
						unlockY = y+64;
					}
					

					if (GameInput.isTouchscreen) {
						if (GameInput.touchReleased) {
							// The hit box is 24 pixels wide and runs from 32 above y to 64 below.
							// Clearing touchReleased consumes the tap, so UI checked later in the
							// frame does not react to it. A touch accepts any shown pod, even a
							// locked one.
							if (GameInput.touchX>=startX && GameInput.touchX<=startX + 24) {
								if (GameInput.touchY>=y-32 && GameInput.touchY<=y+64) {
									characterTouched = i;
									GameInput.touchReleased = false;
								}
							}
						}
					}
					if (GameInput.isMouse) {
						// A mouse hover sets characterTouched without a click, and only for
						// characters the save game marks as unlocked.
						if (GameInput.cursorX>=startX && GameInput.cursorX<=startX + 24) {
							if (GameInput.cursorY>=y-32 && GameInput.cursorY<=y+64) {
								if (myCanvas.mySaveGame!=null && myCanvas.mySaveGame.charUnlocked[i]) {
									characterTouched = i;
								}
							}
						}
					}
					
				}
			}
			startX += 32;
			
			if (i==3) {
				startX += 50;
			}
		}
		
		boolean add = myCanvas.activePlayer.hasGeneralUnlocked;

	}

	/**
	 * Draws a 32x74 pod background, then an 11x12 head taken from column id*12 and drawn at scale
	 * 2 while the character is selected. With drawOffsets true, lights are added only for unlocked
	 * characters and locked ones get a dimmed overlay.
	 */
	public static final void renderCharacter(int x, int y, int id, boolean drawOffsets) {
		int cW = 11;
		int cH = 12;
		
		Render.dest.set(x,y,x + 32,y+74);
		Render.src.set(174,101,206,175);
		
		Render.drawBitmap(GUI.guiImage, false);
		
		Light.addLight(x+16,y+16,128f, 5, .4f,.44f,.41f,.6f,false);
		
		float scale=1;
		if (characterSelected[id]) {
			scale=2;
		}
		int headSrcY = 176;
		// Blinking: a counter under 16 reads the head from row 188 instead of 176.
		if (characterBlinkingCount[id]<16) {
			headSrcY = 188;
		}
		// With drawOffsets false the lights are always added; with it true, they need a save game
		// that marks this character unlocked.
		if (!drawOffsets || (myCanvas.mySaveGame!=null && myCanvas.mySaveGame.charUnlocked[id])) {
			Light.addLight(x+16,y+16,12f, 5, .4f,.8f,1f,1f,true);
			if (drawOffsets) {
				Light.addLight(x+16,y+16,48f, 11, .91f,.93f,1f,1f,false);
			}
			Light.addLight(x+15 + World.offsetX,(y+51) + World.offsetY,48f, 5, .7f,.8f,1f,1f,false);
		}
		
		// Character 0 switches to the fixed column 96 once the active player has the general
		// unlocked.
		if (id==0 && myCanvas.activePlayer.hasGeneralUnlocked) {
			Render.dest.set(x+11,y + 51,x+11+cW,(y+51) + cH);
			Render.src.set(96,headSrcY,96+cW,headSrcY+cH);
			Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, scale, false);
		} else {
			Render.dest.set(x+11,y + 51,x+11+cW,(y+51) + cH);
			// For example, id 3 reads source columns 36 to 47.
			Render.src.set(id*12,headSrcY,(id*12)+cW,headSrcY+cH);
			Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, scale, false);
		}
		
		// Character 0 never gets the lock overlay, and the overlay also needs an existing save
		// game. It is drawn at alpha 196 from row 200, and the alpha is set back to 255
		// afterwards.
		if (drawOffsets && id!=0) {
			if (myCanvas.mySaveGame!=null && !myCanvas.mySaveGame.charUnlocked[id]) {
				// locked!
				Render.setAlpha(196);
				Render.dest.set(x+11,y + 51,x+11+cW,(y+51) + cH);
				Render.src.set(id*12,200,(id*12)+cW,200+cH);
				Render.drawBitmap(GUI.guiImage, false);
				Render.setAlpha(255);
			}
		}
	}
	
	public static final void setSelectedCharacter(int id, boolean enabled) {
		// There is no bounds check; an id outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		characterSelected[id] = enabled;
	}

	public static final void initActionHero() {
		// Starts at five times the normal size, with an 8-call hold once the zoom ends.
		actionHeroScale = 5f;
		actionHeroScaleDelay = 8;
		actionHeroShow = true;
	}
	
	public static final void renderActionHero(int y) {
		int startX = (Render.width >> 1)-156;
		Render.setAlpha(255);
		
		Render.dest.set(startX,y,startX+313,y+98);
		Render.src.set(0,0,313,98);
		Render.drawBitmapScaled(uicore.uilogo, Render.src, Render.dest, actionHeroScale, false);

		Render.dest.set(startX+89,y + 20,startX+89+178,(y+20) + 59);
		Render.src.set(316,0,494,59);
		Render.drawBitmapScaled(uicore.uilogo, Render.src, Render.dest, actionHeroScale, false);
			
		// The scale drops 0.25 per call, so from 5 the 16th call reaches 1 and fires the explosion
		// sounds and screen shake once. Calls 17 to 24 count the delay from 8 down to 0, and call
		// 25 sets actionHeroShow to false.
		if (actionHeroScale>1) {
			actionHeroScale-=0.25f;
			if (actionHeroScale<=1) {
				actionHeroScale = 1;
				Audio.playSoundPitched(Audio.FX_EXPLOSION);
				Audio.playSound(Audio.FX_DEBRISDIRT);
				World.setScreenshake(1);
			}
		} else {
			if (actionHeroScaleDelay>0) {
				actionHeroScaleDelay--;
			} else {
				actionHeroShow=false;
			}
		}

		startX += World.offsetX;
		y += World.offsetY;
		int drawCount = 6;
		if (World.worldShakeDuration>0) {
			// While the screen shakes, six type-7 effects spawn per call at random points over the
			// logo area; the pre-decrement loop from 6 runs for 5 down to 0.
			while (--drawCount>=0) {
				FXEntityList.add(7, Globals.getRandomForcedUnseeded(313)+startX,Globals.getRandomForcedUnseeded(110)+y, ((Globals.getRandomForcedUnseeded(8))*8)+16, null);

			}
		}
	}
	/**
	 * The caller must set this above 1 for the zoom-in to play. At 1 or below, renderLogo skips
	 * the explosion and shows the subtitle at once.
	 */
	public static float logoScale;
	public static int menuSelectedItem,menuSelectedItem2,menuSelectedItem3,menuMaxItems,menuAlpha;
	public static boolean menuUserPickedIt;
	public static final void renderLogo(int tick, int y, boolean renderSubtitle) {
		int startX = (Render.width >> 1)-156;		
		// Without the subtitle the logo is pinned near the top at y = 4.
		if (!renderSubtitle) {
			y = 4;
		}
		Render.setAlpha(255);
		Render.dest.set(startX,y,startX+313,y+98);
		Render.src.set(0,0,313,98);
		Render.drawBitmapScaled(uicore.uilogo, Render.src, Render.dest, logoScale, false);

		if (renderSubtitle) {
			Render.dest.set(startX+35,y + 20,startX+35+243,(y+20) + 59);
			Render.src.set(0,98,243,157);
			Render.drawBitmapScaled(uicore.uilogo, Render.src, Render.dest, logoScale, false);
		}
		
		// Drops 0.2 per call; starting from 3, it lands on 1 after about ten calls. The <= check
		// then sets it to exactly 1, despite float rounding, and fires the explosion once.
		if (logoScale>1) {
			logoScale-=0.2f;
			if (logoScale<=1) {
				logoScale = 1;
				Audio.playSoundPitched(Audio.FX_EXPLOSION);
				Audio.playSound(Audio.FX_DEBRISDIRT);
					World.setScreenshake(2);
			}
		} else {
			if (renderSubtitle) {
				// The subtitle text appears 84 pixels below the logo top only after the zoom has
				// finished. y is restored afterwards so the light and particles below use the logo
				// top.
				y += 84;
				GUI.fontScale = 2;
				GUI.setCentered(true);
				GUI.renderText(subTitle, 0, 0, y, Render.width, 3, 1);
				GUI.setCentered(false);
				GUI.fontScale = 1;
				y -= 84;
			}
		}
		
		startX += World.offsetX;
		y += World.offsetY;

		Light.addLight(startX,y,64f, 5, 1f,.8f,.2f,1,false);
		
		int drawCount = 6;
		if (World.worldShakeDuration>0) {
			while (--drawCount>=0) {
				FXEntityList.add(7, Globals.getRandomForcedUnseeded(313)+startX,Globals.getRandomForcedUnseeded(110)+y, ((Globals.getRandomForcedUnseeded(8))*8)+16, null);

			}
		}
		
		
		// Footer text is drawn faintly at alpha 64, 16 pixels above the bottom; alpha is then set
		// back to 255 for later drawing.
		Render.setAlpha(64);
		GUI.renderText("v1.0.10b - community chat: http://community.example ", 0, 22,
				Render.height - 16, Render.width, 1, 0);

		Render.setAlpha(255);
	}

	/**
	 * Draws a 128-pixel line with five markers 32 pixels apart, centred at x, x+32, x+64, x+96 and
	 * x+128. The player's head is drawn on the marker whose index from 1 to 5 equals World.world.
	 */
	public static final void renderGameProgressBar(int x, int y) {
		
		Render.dest.set(x,y,x+128,y+1);
		Render.src.set(256,239,384,240);
		Render.drawBitmap(GUI.guiImage, false);
		
		y-=3;
		int pos=64;
		for (int i=1; i<6; i++) {
			Render.dest.set(x-3,y,x+4,y+7);
			Render.src.set(256,241,263,248);
			Render.drawBitmap(GUI.guiImage, false);
			if (i==World.world) {
				// player!
				Render.dest.set(x-6,(y-1),x-6 + 12,(y-1) + 11);
				// The head sprite column comes from the player's head xOffset in sprites[0].
				Render.src.set(myCanvas.myPlayer.myHead.xOffset,457,myCanvas.myPlayer.myHead.xOffset + 12,457+11);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}
			
			x+=pos/2;
		}
	}

	/**
	 * Walks a chain: bullet 0 is anchored near the bottom-right, and each later bullet is offset
	 * from the previous one by its own random values.
	 */
	public static final void renderBullets() {
		Render.setAlpha(255);
		int x=0,y=0;
		for (int i=0; i<bulletX.length; i++) {
			if (i==0) {
				x = Render.width - (bulletX[i] + 32);
				y = Render.height - 64;
			} else {
				// The remainder test picks the direction. For example, bulletY 10 gives 10%16 =
				// 10, so while y is at least 64 the bullet moves up by 18; bulletY 5 moves it down
				// by 13.
				if ((bulletY[i]%16)>=8 && y>=64) {
					y -= (bulletY[i]+8);
				} else {
					y += bulletY[i]+8;
				}
				
				// Steps right only while x is left of width-24; otherwise the offset is
				// subtracted.
				if ((bulletX[i]%8)<4 && x<Render.width - 24) {
					x += bulletX[i]+16;
				} else {
					x -= bulletX[i]+16;
				}
			}
			
			Render.dest.set(x,y,x + bullets[bulletT[i]][2],y + bullets[bulletT[i]][3]);
			Render.src.set(bullets[ bulletT[i] ][0],bullets[ bulletT[i] ][1],bullets[ bulletT[i] ][0] + bullets[ bulletT[i] ][2],bullets[ bulletT[i] ][1] +  bullets[ bulletT[i] ][3]);
			Render.drawBitmap(myCanvas.sprites[0], bulletFlipped[i]);
		}
		
	}
	
}
