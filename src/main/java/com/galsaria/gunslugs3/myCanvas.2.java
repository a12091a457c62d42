package com.galsaria.gunslugs3;

import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.ai.BossEntityList;
import com.galsaria.gunslugs3.ai.BulletEntityList;
import com.galsaria.gunslugs3.ai.FXEntityList;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.ai.SceneryEntityList;
import com.galsaria.gunslugs3.ai.SceneryIndoorEntityList;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Fader;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;

public class myCanvas extends ArcadeCanvas {

	public static PlayerProfile activePlayer;
	public static PlayerSavegame mySaveGame;
	public static World myWorld;
	public static PlayerEntity myPlayer;

	@Override
	public final void GameLoop() {
		GameInput.convertMouseToScreenCoords();

		if (secondPassed) {
			mySaveGame.increasePlaytime();
			// The flag is cleared so each second adds playtime only once.
			secondPassed = false;
		}

		// aim towards the mouse cursor, relative to the player's screen position
		if (GameInput.isMouse && !activePlayer.ignoreMouseAim && GameInput.cursorX > 0.0F && GameInput.cursorY > 0.0F) {
			tx = myPlayer.x - World.offsetX;
			ty = myPlayer.y - World.offsetY;
			myPlayer.mouseAim = true;
			myPlayer.autoAim = false;
			myPlayer.stick2OffsetX = (int) (GameInput.cursorX - tx);
			myPlayer.stick2OffsetY = (int) (GameInput.cursorY - ty);
		}

		// The sprite and light lists are rebuilt every frame and must be emptied before any update
		// adds to them.
		SpriteList.resetList();
		Light.resetLights();
		myWorld.update(myPlayer);
		// A door transition starts only when no fade is running and the player is alive.
		if (World.moveThroughDoor && !Fader.inFade() && !myPlayer.died) {
			moveThroughDoorHandling();
		}
		FXEntityList.update(myPlayer, myWorld);
		int i=4;
		if (!World.inDoors) {
			if (World.hasRain) {
				World.doRain=true;
				if (Globals.getRandomForcedUnseeded(16)>4) {
					while (--i>=0) {
						FXEntityList.add(18, World.offsetX+Globals.getRandomForcedUnseeded(Render.width),  World.offsetY - (11+Globals.getRandomForcedUnseeded(16)), 0, null);
					}
				}

			} else if (World.world==3 && Globals.getRandomForcedUnseeded(16)>4 && World.worldAge%4==0) {
				i=2;
				while (--i>=0) {
					FXEntityList.add(18, World.offsetX+Globals.getRandomForcedUnseeded(Render.width),  World.offsetY - (11+Globals.getRandomForcedUnseeded(16)), 1, null);
					// A second particle enters from the right screen edge at a random height.
					FXEntityList.add(18, World.offsetX+Render.width,  World.offsetY + Globals.getRandomForcedUnseeded(Render.height), 1, null);

				}
				

			} else if (World.world==2 && Globals.getRandomForcedUnseeded(16)>4 && World.worldAge%16==0) {
				FXEntityList.add(18, World.offsetX+Globals.getRandomForcedUnseeded(Render.width),  World.offsetY - (11+Globals.getRandomForcedUnseeded(16)), 2, null);

			}




		}

		if (World.inDoors) {
			SceneryIndoorEntityList.update(myPlayer, myWorld);

		} else {
			SceneryEntityList.update(myPlayer, myWorld);

		}
		MonsterEntityList.update(myPlayer, myWorld);
		if (World.inBossfight) {
			BossEntityList.update(myPlayer, myWorld);
		}
		BulletEntityList.update(myPlayer, myWorld);
		myPlayer.update(myWorld);

		// The camera follows after all entities have moved, so rendering uses this frame's
		// positions.
		myWorld.handleCamera(myPlayer);

		setAmbientLight();
		renderScene();
		if (worldTicks%16==0 && mySocial!=null) {
			mySocial.updateSocial();
		}

	}


	private static int tile=0, tx=0, tx2=0, ty=0, ty2=0;
	public static void renderScene() {
		if (World.inDoors || World.inVents) {
			if (World.inVents) {
				tx = -(World.offsetX%64);
				while (tx<Render.width) {
					ty = -(World.offsetY%64);
					while ((ty)<Render.height) {
						Render.dest.set(tx, ty, tx+32,ty+32);
						Render.src.set(384, 336, 384+32, 336+32);
						Render.drawBitmap(sprites[0], false);

						ty+=32;
					}
					tx+=32;
				}
			} else if (World.inPopup && !World.inPopupOwnBackground) {
				tx = -(World.offsetX%64);
				while (tx<Render.width) {
					ty = -(World.offsetY%64);
					while ((ty)<Render.height) {
						Render.dest.set(tx, ty, tx+64,ty+64);
						Render.src.set(384, 272, 384+64, 272+64);
						Render.drawBitmap(sprites[0], false);
						ty+=64;
					}
					tx+=64;
				}
			} else {
				tx = -(World.offsetX%64);
				while (tx<Render.width) {
					ty = -(World.offsetY%64);
					while ((ty)<Render.height) {
						Render.dest.set(tx, ty, tx+64,ty+64);
						Render.src.set(288, 48, 288+64, 48+64);
						Render.drawBitmap(sprites[1], false);
						ty+=64;
					}
					tx+=64;
				}
			}
		} else {

			// parallax background layers, each scrolling at its own speed
			tx = -(World.offsetX/6)%128;
			ty = (232-(World.offsetY/8));
			while (tx< Render.width) {
				Render.dest.set(tx, ty, tx+128, ty+256);
				Render.src.set(0, 0, 128, 256);
				Render.drawBitmap(sprites[1], false);
				// While the layer top is below the screen top, a 32px strip above it fills the
				// gap.
				if (ty>0) {
					Render.dest.set(tx, ty-32, tx+128, ty);
					Render.src.set(288, 177, 416, 209);
					Render.drawBitmap(sprites[1], false);


				}
				tx+=128;
			}

			tx = -(World.offsetX/4)%272;
			ty = (346-(World.offsetY/6));
			while (tx< Render.width) {
				Render.dest.set(tx, ty, tx+272,ty+128);
				Render.src.set(0, 256, 272, 256+128);
				Render.drawBitmap(sprites[1], false);
				tx+=272;
			}

			renderClouds();

			tx = -(World.offsetX/3)%240;
			ty = (504-(World.offsetY/4));
			while (tx< Render.width) {
				Render.dest.set(tx, ty, tx+240,ty+160);
				Render.src.set(272, 224, 512, 224+160);
				Render.drawBitmap(sprites[1], false);
				tx+=240;
			}

			if (World.world!=2) {
				tx = -(World.offsetX/2)%512;
				ty = (1024-(World.offsetY/2));
				while (tx< Render.width) {
					Render.dest.set(tx, ty, tx+512,ty+128);
					Render.src.set(0, 384, 512, 384+128);
					Render.drawBitmap(sprites[1], false);
					tx+=512;
				}

			} else {
				tx = -(World.offsetX/2)%512;
				ty = (1024-(World.offsetY/2));
				while (tx< Render.width) {
					// World 2 draws this layer in two pieces and leaves rows 89 to 119 for the
					// three 10px water strips below.
					Render.dest.set(tx, ty, tx+512,ty+89);
					Render.src.set(0, 384, 512, 384+89);
					Render.drawBitmap(sprites[1], false);
					Render.dest.set(tx, ty+119, tx+512,ty+128);
					Render.src.set(0, 503, 512, 503+9);
					Render.drawBitmap(sprites[1], false);


					tx+=512;
				}


				// waterline
				tx = -(World.offsetX/2 %512)+World.waterStreams[0];
				while (tx< Render.width) {
					Render.dest.set(tx, ty+89, tx+512,ty+89+10);
					Render.src.set(0, 473, 512, 473+10);
					Render.drawBitmap(sprites[1], false);
					tx+=512;
				}

				tx = -(World.offsetX/2 %512)+World.waterStreams[1];
				while (tx< Render.width) {
					Render.dest.set(tx, ty+89+10, tx+512,ty+89+20);
					Render.src.set(0, 483, 512, 483+10);
					Render.drawBitmap(sprites[1], false);
					tx+=512;
				}

				tx = -(World.offsetX/2 %512)+World.waterStreams[2];
				while (tx< Render.width) {
					Render.dest.set(tx, ty+89+20, tx+512,ty+89+30);
					Render.src.set(0, 493, 512, 493+10);
					Render.drawBitmap(sprites[1], false);
					tx+=512;
				}







			}


		}



		// tiles

		if (!World.inVents) {
			Render.setAlpha(255);
			tx = 0;
			tx2 = -World.offsetX;
			for (int i=0; i<196; i++) {
				ty2 = -World.offsetY;
				for (int z=0; z<132; z++) {
					// The maps are 196 columns by 132 rows, stored row by row, so cell (column i,
					// row z) is at z*196+i. The outer loop walks columns and the inner loop walks
					// rows.
					tile = World.tileMap[(z*196)+i];
					int renderTile =  World.renderMap[(z*196)+i];

					// Drawing always starts at map cell 0. Cells left of or above the screen are
					// skipped here, and the breaks below stop once a row or column passes the
					// screen edge.
					if (tx2>-16 && ty2>-16 && renderTile>=0) {
						Render.dest.set(tx2,ty2,tx2+16,ty2+16);
						// renderTile picks a cell in a sheet 10 tiles wide, made of 16px cells
						// starting at (128,48). For example, 23 gives column 3 and row 2, so the
						// source corner is (176,80).
						Render.src.set(128+((renderTile%10)<<4), 48+((renderTile/10)<<4),128+((renderTile%10)<<4)+16, 48+((renderTile/10)<<4)+16);

						Render.drawBitmap(sprites[1], false);
					}

					ty2+=16;
					if (ty2>Render.height) {break;}

				}
				tx2+=16;
				if (tx2>Render.width) {break;}
			}
		}


		// Sprite layers are drawn after the background tiles and before foliage and foreground
		// tiles, in the order 4, 0, 1.
		SpriteList.renderList(4, myWorld, sprites);
		SpriteList.renderList(0, myWorld, sprites);
		SpriteList.renderList(1, myWorld, sprites);





		// foliage
		Render.setAlpha(255);
		if (World.hasFoliage && !World.inVents) {

			tx = 0;
			tx2 = -World.offsetX;
			for (int i=0; i<196; i++) {
				ty2 = -World.offsetY;
				for (int z=0; z<132; z++) {
					int foliage = World.foliageMap[(z*196)+i];
					if (tx2>-32 && ty2>-32 && foliage>0) {
						int rot =World.foliageRotateMap[(z*196)+i];
						// Foliage is shifted by the height offset of the cell below it. The shift
						// is undone after drawing so the row stepping stays aligned.
						ty2+=World.yOffsetMap[((z+1)*196)+i];

						Render.dest.set(tx2,ty2+2,tx2+16,ty2+18);
						Render.src.set(128+((foliage%10)<<4), 48+((foliage/10)<<4),128+((foliage%10)<<4)+16, 48+((foliage/10)<<4)+16);
						Render.drawBitmapRotated(sprites[1], Render.src, Render.dest, rot, 8, 16, false);
						ty2-=World.yOffsetMap[((z+1)*196)+i];
					}

					ty2+=16;
					if (ty2>Render.height) {break;}

				}
				tx2+=16;
				if (tx2>Render.width) {break;}
			}
		}
		Render.setAlpha(255);

		// foreground tiles
		tx = 0;
		tx2 = -World.offsetX;
		for (int i=0; i<196; i++) {
			ty2 = -World.offsetY;
			for (int z=0; z<132; z++) {
				tile = World.tileMap[(z*196)+i];
				int renderTile =  World.renderMap[(z*196)+i];

				if (tx2>-16 && ty2>-16 && renderTile>=0) {
					// This second pass draws only tiles of type 2 to 4, on top of the sprite
					// layers, so those tiles cover entities.
					if (tile>=2 && tile<=4) {

						Render.dest.set(tx2,ty2,tx2+16,ty2+16);
						Render.src.set(128+((renderTile%10)<<4), 48+((renderTile/10)<<4),128+((renderTile%10)<<4)+16, 48+((renderTile/10)<<4)+16);
						Render.drawBitmap(sprites[1], false);
					}
				}

				ty2+=16;
				if (ty2>Render.height) {break;}

			}
			tx2+=16;
			if (tx2>Render.width) {break;}
		}


	}


	/**
	 * renders the scrolling cloud layers
	 */
	public static final void renderClouds() {
		// no clouds in worlds 5 and 6
		if (World.world==5 || World.world==6) {return;}

		for (int i=3; i>=0; i--) {
			// While paused, clouds are still drawn but do not move.
			if (!paused) {
				World.cloudX[i]-=i+1;
				if (World.cloudX[i]/32< -64) {
					World.cloudX[i]=0;
				}
			}
			// cloudX keeps 32x subpixel precision, and layer i drifts i+1 units per frame. It
			// wraps after one 64px tile, so the pattern stays seamless. Horizontal parallax runs
			// from offsetX/10 for layer 0 to offsetX/7 for layer 3.
			tx = ((World.cloudX[i]/32)) - ((World.offsetX/(10-i)))%64;

			// Each layer sits lower by 76/11 px. Layer 0 starts at 159 and layer 3 at 180, before
			// the vertical scroll.
			ty = ((2112-(360-(i*76)))/11) - ((World.offsetY/11));
			while (tx< Render.width) {
				Render.dest.set(tx, ty, tx+64,ty+8);
				Render.src.set(128, i*8, 192, (i*8)+8);
				Render.drawBitmap(sprites[1], false);
				if (i==0 && ty>0) {
					Render.dest.set(tx, ty-8, tx+64,ty);
					Render.src.set(128, 32, 192, 40);
					Render.drawBitmap(sprites[1], false);
				}
				tx+=64;
			}
		}



	}

	/**
	 * Show all text fx
	 */
	public final void renderPickupmessages() {
		Render.setAlpha(255);
		int i=0;
		for (i=0; i<World.pickupMessages.length; i++) {
			if (!World.pickupMessages[i].unused) {
				// Messages show steadily above a delay of 16, then blink, visible two frames out
				// of four.
				if (World.pickupMessages[i].itemDelay>16 || (World.pickupMessages[i].itemDelay%4)<2) {

					tx = World.pickupMessages[i].x-World.offsetX;
					ty = World.pickupMessages[i].y-World.offsetY;

					// This converts world-space coordinates to screen coordinates when the game
					// area and screen sizes differ.
					tx = (tx*Render.width)/World.gameloopW;
					ty = (ty*Render.height)/World.gameloopH;

					if (World.pickupMessages[i].itemType==10) {
						GUI.renderText(World.pickupMessages[i].myText, 0, tx, ty, 200, 1, 1);

					} else if (World.pickupMessages[i].itemType==11) {
						GUI.setCentered(true);
						GUI.renderText(""+World.pickupMessages[i].itemAmount, 0, 0, ty, Render.width, 1);
						ty+=GUI.getLastTextHeight();
						GUI.renderText(World.pickupMessages[i].myText, 0, 0, ty, Render.width, 1, 0);
						GUI.setCentered(false);
					}else {
						GUI.renderText(World.pickupMessages[i].myText, 0, tx, ty, 200, 1, 0);
					}
				}
				World.pickupMessages[i].update();

			}
		}

		// render name hover
		Render.setARGB(255, 255, 255, 255);
		for (i=0; i<World.pickupNameHover.length; i++) {
			if (!World.pickupNameHover[i].unused) {
				if (World.pickupNameHover[i].itemDelay>16 || (World.pickupNameHover[i].itemDelay%4)<2) {
					World.pickupNameHover[i].update();
					tx = World.pickupNameHover[i].x-World.offsetX;
					ty = World.pickupNameHover[i].y-World.offsetY;

					tx = (tx*Render.width)/World.gameloopW;
					ty = (ty*Render.height)/World.gameloopH;


					GUI.renderText(World.pickupNameHover[i].myText, 0, tx+16, ty, 200, 1, 0);
					Render.fillRect(tx+16+(World.pickupNameHover[i].w>>1), ty+16, 1,8 );
				}
				// Hover names are cleared after every frame, so they must be re-added each frame
				// to stay on screen.
				World.pickupNameHover[i].unused=true;
			}
		}

		if (World.lastPickupItemDelay>0) {
			tile = World.lastPickupItem;
			// Values of 500 and up mean weapon index plus 500. Weapon rows hold source x,y,w,h in
			// fields 5 to 8, and pickup rows hold them in fields 0 to 3.
			if (World.lastPickupItem>=500) {
				tile-=500;
				tx2 = (Globals.weapons[tile][7]);
				ty2 = (Globals.weapons[tile][8]);

				tx = (Render.width>>1)-(tx2>>1);
				ty = (Render.height>>1)-24;
				Render.dest.set(tx, ty, tx+tx2,ty+ty2);
				Render.src.set(Globals.weapons[tile][5], Globals.weapons[tile][6], Globals.weapons[tile][5]+tx2, Globals.weapons[tile][6]+ty2);
				Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2.0f, false);
				// The icon is drawn at 2x, so the text goes below twice its height.
				ty +=ty2<<1;

				GUI.setCentered(true);
				// weaponNames holds two entries per weapon, and this shows the first.
				GUI.renderText(Globals.weaponNames[tile*2],0, 0, ty, Render.width, 0);

			} else {
				tx2 = (Globals.pickups[tile][2]);
				ty2 = (Globals.pickups[tile][3]);

				tx = (Render.width>>1)-(tx2>>1);
				ty = (Render.height>>1)-24;
				Render.dest.set(tx, ty, tx+tx2,ty+ty2);
				Render.src.set(Globals.pickups[tile][0], Globals.pickups[tile][1], Globals.pickups[tile][0]+tx2, Globals.pickups[tile][1]+ty2);
				Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2.0f, false);
				ty +=ty2<<1;

				GUI.setCentered(true);
				GUI.renderText(Globals.itemInfo[(tile*2)],0,0, ty,Render.width, 0);
			}

			GUI.setCentered(false);
		}


	}



}
