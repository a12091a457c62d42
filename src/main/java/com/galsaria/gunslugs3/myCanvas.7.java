package com.galsaria.gunslugs3;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.ai.EntitySprite;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.ai.SceneryEntityList;
import com.galsaria.gunslugs3.worldgenerator.WGCell;
import com.galsaria.gunslugs3.worldgenerator.WorldGenerator;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class myCanvas extends ArcadeCanvas {
    private static int avatarHeadOffset;
    private static int tx;
    private static int ty, tx2, ty2;

    public static boolean hadMissions = true;
	public static PlayerEntity myPlayer;
	public static PlayerProfile activePlayer;
	public static World myWorld;
	public static PlayerSavegame mySaveGame;



	private void handleTouchInput(PlayerEntity playerEntity) {
			// handle touch controls here
			if (!GameInput.isTouchscreen)
				return;
			
			int dpadScale = activePlayer.dpadScale;
			float scale = 1.0f;
			// Values other than 0, 1 or 2 keep the default scale of 1.0.
			switch (dpadScale) {
			case 0:
				scale = 0.7f;
				break;
			case 1:
				scale = 1.0f;
				break;
			case 2:
				scale = 1.3f;
				break;
			}
		
			
			// get size of a stick
			int sco = (int) (38.0f * scale);
			playerEntity.mouseAim = false;
			playerEntity.autoAim = true;
			playerEntity.twinStick = false;
		
			// These locals shadow the static tx and ty, so the pause-button bounds below must be
			// read through myCanvas.tx and myCanvas.ty.
			int tx = GameInput.mTouchX[0];
			int ty = GameInput.mTouchY[0];
		
			
	
			// paused button
			myCanvas.tx = (Render.width >> 1) - 7;
			myCanvas.ty = Render.height - 48;
	
			Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + (int) (13.0f * scale), myCanvas.ty + (int) (24.0f * scale));
			Render.src.set(300, 152, 313, 176);
	
			// The pause hit box is larger than the drawn button: it starts 4 pixels further left
			// and up and is 18 * scale wide against 13 * scale drawn.
			if (tx > myCanvas.tx - 4 && tx < myCanvas.tx + (scale * 18)) {
				if (ty > myCanvas.ty - 4 && ty < myCanvas.ty + (scale * 24)) {
					if (GameInput.touchReleased) {
						paused = true;
						initPauseMenu();
						GameInput.touchReleased = false;
						// Returning here skips the stick checks, so the tap that pauses never also
						// moves or fires.
						return;
					}
				}
			}

			// now check for player touches
			for (int j = 0; j < GameInput.mTouchX.length; j++) {
				// A coordinate of 0 means the slot has no touch, so a real touch on column or row
				// 0 is ignored.
				if (GameInput.mTouchX[j] > 0 && GameInput.mTouchY[j] > 0) {
					tx = GameInput.mTouchX[j];
					ty = GameInput.mTouchY[j];		
					
					// Each stick's hit box reaches 8 pixels left and up of its origin and sco to
					// the right and down. Overlapping boxes can set several flags from one touch.
					// This method only sets flags and never clears them.
					if (tx >= activePlayer.stickX[0] - 8 && tx <= activePlayer.stickX[0] + sco) {
						if (ty > activePlayer.stickY[0] - 8 && ty < activePlayer.stickY[0] + sco) {
							playerEntity.leftPressed = true;
							GameInput.touchReleased = false;
						}
					}
					if (tx > activePlayer.stickX[1] - 8 && tx < activePlayer.stickX[1] + sco) {
						if (ty > activePlayer.stickY[1] - 8 && ty < activePlayer.stickY[1] + sco) {
							playerEntity.rightPressed = true;
							GameInput.touchReleased = false;
						}
					}
					
					if (tx > activePlayer.stickX[2] - 8 && tx < activePlayer.stickX[2] + sco) {
						if (ty > activePlayer.stickY[2] - 8 && ty < activePlayer.stickY[2] + sco) {
							
							playerEntity.actionPressed = true;
							GameInput.touchReleased = false;
						}
					}

					if (tx > activePlayer.stickX[3] - 8 && tx < activePlayer.stickX[3] + sco) {
						if (ty > activePlayer.stickY[3] - 8 && ty < activePlayer.stickY[3] + sco) {
							playerEntity.upPressed = true;
							GameInput.touchReleased = false;
						}
					}

					if (tx > activePlayer.stickX[4] - 8 && tx < activePlayer.stickX[4] + sco) {
						if (ty > activePlayer.stickY[4] - 8 && ty < activePlayer.stickY[4] + sco) {
							myPlayer.altActionPressed = true;
							GameInput.touchReleased = false;
						}
					}

					if (tx > activePlayer.stickX[5] - 8 && tx < activePlayer.stickX[5] + sco) {
						if (ty > activePlayer.stickY[5] - 8 && ty < activePlayer.stickY[5] + sco) {
							myPlayer.weaponSwapPressed = true;
							GameInput.touchReleased = false;
						}
					}

					if (tx > activePlayer.stickX[6] - 8 && tx < activePlayer.stickX[6] + sco) {
						if (ty > activePlayer.stickY[6] - 8 && ty < activePlayer.stickY[6] + sco) {
							myPlayer.downPressed = true;
							GameInput.touchReleased = false;
						}
					}
				}
			}
	}


	
	public final static void renderAvatar(int x, int y, int imageID) {
		// The offset starts at 0, so the first call lifts it onto the 457 row of the sheet.
		if (avatarHeadOffset < 457) {
			avatarHeadOffset = 457;
		}
		
		Render.dest.set(x, y, x + 24, y + 32);
		Render.src.set(512, 96, 540, 128);
		Render.drawBitmap(sprites[0], false);
		
		Render.dest.set(x + 24, y, x + 32, y + 32);
		Render.src.set(694, 96, 702, 128);
		Render.drawBitmap(sprites[0], false);

		Render.dest.set(x + 8, y + 8, x + 20, y + 8 + 11);
		if (imageID != -1) {
			// Heads are 12x11 cells in a strip, for example imageID 3 reads x 36 to 48. An imageID
			// of -1 uses the cell at x 120.
			Render.src.set(imageID * 12, avatarHeadOffset, (imageID * 12) + 12, avatarHeadOffset + 11);
		} else {
			Render.src.set(120, avatarHeadOffset, 132, avatarHeadOffset + 11);
		}

		// This swaps between the two head rows every 24 ticks and freezes while paused. src is
		// already set, so the new row shows on the next call.
		if (World.worldAge % 24 == 0 && paused == false) {
			if (avatarHeadOffset == 457) {
				avatarHeadOffset = 490;
			} else {
				avatarHeadOffset = 457;
			}
		}
		// The 12x11 head is drawn at double size.
		Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2.0f, false);
	}
	
	
	// dialog renderer, returns the bottom y of the dialog
	public final static int renderDialog(int x, int y, int im, boolean speaking) {
		int bottom;

		// bottom is computed from this raised y, so callers get the real bottom edge for stacking.
		y -= 8;
		if (im < 32) {
			// Short dialogs are one stretched slice of height im - 5 plus a 5 pixel bottom edge,
			// im pixels in total.
			Render.dest.set(x - 4, y, x + 196, y + (im - 5));
			Render.src.set(512, 139, 712, 134 + im);
			Render.drawBitmap(sprites[0], false);

			bottom = y + (im - 5);
			Render.dest.set(x - 4, bottom, x + 196, bottom + 5);
			Render.src.set(512, 166, 712, 171);
			Render.drawBitmap(sprites[0], false);
			bottom += 5;

		} else {

			Render.dest.set(x - 4, y, x + 196, y + 16);
			Render.src.set(512, 139, 712, 155);
			Render.drawBitmap(sprites[0], false);

			bottom = y + 16;
			// ty2 is a shared static scratch value. The middle rows are rounded up to whole 8
			// pixel strips, for example im 40 gives 3 strips and a bottom of y + 16 + 24 + 4.
			ty2 = im - 16;
			while (ty2 > 0) {
				Render.dest.set(x - 4, bottom, x + 196, bottom + 8);
				Render.src.set(512, 147, 712, 155);
				Render.drawBitmap(sprites[0], false);
				ty2 -= 8;
				bottom += 8;
			}

			Render.dest.set(x - 4, bottom, x + 196, bottom + 4);
			Render.src.set(512, 167, 712, 171);
			Render.drawBitmap(sprites[0], false);
			bottom += 4;

		}
	
		if (speaking) {
			// Maps the avatar's world x to screen x, scaling the game-loop width onto the render
			// width.
			int arrowX = (Render.width * (World.itemAvatar.x - World.offsetX)) / World.gameloopW;
			Render.dest.set(arrowX, bottom - 2, arrowX + 8, bottom + 2);
			Render.src.set(512, 171, 512 + 8, 175);
			Render.drawBitmap(sprites[0], false);
		}
		return bottom;		
	}

	public final static void renderCodeOfConduct(int x, int y, int im) {
		Render.dest.set(x, y, x + (200 + 8), y + 16);
		Render.src.set(678, 201, 886, 217);
		Render.drawBitmap(sprites[0], false);

		int rowY = y + 16;
		// With im of 16 or less no middle strips are drawn, leaving just the 16 pixel top and 8
		// pixel bottom.
		ty2 = im - 16;
		while (ty2 > 0) {
			Render.dest.set(x, rowY, x + (200 + 8), rowY + 8);
			Render.src.set(678, 210, 886, 218);
			Render.drawBitmap(sprites[0], false);
			ty2 -= 8;
			rowY += 8;
		}

		Render.dest.set(x, rowY, x + (200 + 8), rowY + 8);
		Render.src.set(678, 225, 886, 233);
		Render.drawBitmap(sprites[0], false);
	}

	


	public final static int calculateObjectiveHeight() {
		// counts the objectives in use and returns the pixel height needed to render them
		int height = 0;
		for (int i = 0; i < mySaveGame.gameMissions[World.world].length; i++) {
			if (mySaveGame.gameMissions[World.world][i].inUse) {
				// This uses the height of whatever text was rendered last, so call it after text
				// of the same font has been drawn. It counts every mission in use, even those
				// renderObjective would skip.
				height += GUI.getLastTextHeight();
			}
		}
		return height;
	}

	public final static void renderObjective(int ya, boolean force) {
		int font = 0;
		boolean hasIndoors = false;

		// ya is the x position. The y cursor is the static ty, which this method advances but
		// never resets, so callers set ty first.
		tx2 = ya;

		if (World.missionAlphaFade <= 0) {
			// we're done, fading out
			return;
		}

		Render.setAlpha(World.missionAlphaFade);

		
		// hadMissions holds the result of the previous call, so the header appears only if that
		// call drew a mission.
		if (hadMissions == true) {
			// render the objectives header
			if (World.missionAlphaFade > 0) {
				GUI.renderText(Globals.gameUIText[12] + "[]", font, tx2, ty, Render.width, 0);
			}
			
		}
		// The cursor advances even when the header is not drawn, keeping the missions at a fixed
		// offset.
		ty += GUI.getLastTextHeight();
		// Missions are indented 12 pixels under the header.
		tx2 += 12;


		hadMissions = false;
		for (int i = 0; i < mySaveGame.gameMissions[World.world].length; i++) {
			ya = tx2;
			if (mySaveGame.gameMissions[World.world][i].inUse == true && (mySaveGame.gameMissions[World.world][i].updated == true || force)) {
				if (mySaveGame.gameMissions[World.world][i].propMissionIndoors == true && hasIndoors == false) {
					hasIndoors = true;
				}
				
				Render.setAlpha(World.missionAlphaFade >> 1);

				hadMissions = true;
				if (mySaveGame.gameMissions[World.world][i].completed == true && mySaveGame.gameMissions[World.world][i].updated == true) {
					// strike out previously updated missions
					Render.setAlpha(World.missionAlphaFade >> 1);

					// Completed missions slide left as the fade drops below 65. For example a fade
					// of 64 shifts them 32 pixels and a fade of 1 shifts them 95.
					if (World.missionAlphaFade < 65) {
						ya -= 96 - World.missionAlphaFade;
					}
				} else {
					if (mySaveGame.gameMissions[World.world][i].updated == true) {
						// newly updated mission, full alpha
						Render.setAlpha(World.missionAlphaFade);
					}
				}

				GUI.renderText(mySaveGame.gameMissions[World.world][i].description, font, ya, ty, Render.width, 0);

				if (mySaveGame.gameMissions[World.world][i].completed == true) {
					ty2 = GUI.getLastTextWidth();
					// The strike-through is capped at 160 pixels, the width of the line strip in
					// the GUI sheet.
					if (ty2 > 160) {
						ty2 = 160;
					}

					Render.dest.set(ya, ty + 8, ya + ty2, ty + 9);
					Render.src.set(256, 239, 256 + ty2, 240);
					Render.drawBitmap(GUI.guiImage, false);
				}
				Render.setAlpha(World.missionAlphaFade);
				ty += GUI.getLastTextHeight();
			}
		}

		ty += GUI.getLastTextHeight();
		Render.setAlpha(255);
		
		
	}
	



	public final static void createOverworld() {
		int repeatFiller = 0;
		World.lastDoor = new EntitySprite();
		// Rain needs feature 17 and then a random roll on top of it.
		World.hasRain = World.WorldHasFeature(17);
		if (World.hasRain == true) {
			if (World.lastDoor.getMyRandomValue(100) > 50) {
				World.hasRain = true;
			} else {
				World.hasRain = false;
			}
		}


		// maybe turn daylight on
		if (World.lastDoor.getMyRandomValue(100) > 75) {
			World.hasDaylight = true;
		}

		// Sizes are in tiles. Entity positions later are tile << 4.
		myWorld.putarea(0, 0, 196, 132, 0);
		myWorld.putarea(0, 126, 196, 6, 2);

		tx = 16;


		World.totalTowers = 0;
		int tower = 0;
		if (World.hasMissionsRequireBuildings() == true) {
			tower = 2;

		} else {
			Globals.debug("no towers needed");
		}

		// An active mission 0 replaces the default of 2 with the number of towers still missing.
		if (World.hasActiveMission(0, -1) == true) {
			// towers still to build
			tower = mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionMax - mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionCount;
		}

		World.cranesRequired = 0;
		if (World.hasActiveMission(14, -1) == true) {
			World.cranesRequired = 1 + (mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionMax - mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionCount);
		}

		// calculate max width
		World.overWorldMaxWidth = 16 + (((World.cranesRequired / 2) + tower + 1) * 10 * 3) + 20;
		if (World.overWorldMaxWidth > 196) {
			World.overWorldMaxWidth = 196;
		}

		World.needWatchtowers = 0;
		if (World.hasActiveMission(19, -1) == true) {
			World.needWatchtowers = mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionMax;
		}

		World.needTanks = 0;
		if (World.hasActiveMission(7, 53) == true) {
			// tanks still to place
			World.needTanks = 1 + (mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionMax - mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionCount);
		}

		// This is the slot spacing between towers, for example (156 - 32) / 10 / 2 = 6, so towers
		// land on slots that are multiples of 6.
		int towerBreaker = (World.overWorldMaxWidth - 32) / 10;
		if (tower > 0) {
			towerBreaker = towerBreaker / tower;
		}

		while (tx < World.overWorldMaxWidth - 20) {

			boolean hasTower = false;
			if (tower > 0) {
				if (((tx / 10) % towerBreaker) == 0) {
					hasTower = true;
				}
			}

			int r = Globals.getRandom(WGCell.ROOM6.data.length);
			// These rerolls end only if ROOM6 holds a template with the wanted building, here type
			// 12.
			while (hasTower == true && (WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], 12) == false)) {
				r = Globals.getRandom(WGCell.ROOM6.data.length);
			}

			if (hasTower == false) {
				// After a tower, and on about 30% of other slots, the next slot gets a plain
				// random template and skips the required placements.
				if (repeatFiller > 0) {
					r = Globals.getRandom(WGCell.ROOM6.data.length);
					while (hasTower == true && (WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], 35) == false)) {
						r = Globals.getRandom(WGCell.ROOM6.data.length);
					}

					repeatFiller = 0;
				} else {
					if (World.needWatchtowers > 0 && ((tx / 10) % 2) == 0) {
						// must have a watchtower here!
						while ((WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], 58) == false)) {
							r = Globals.getRandom(WGCell.ROOM6.data.length);
						}
						int towers = WorldGenerator.countTemplateHasItemType(WGCell.ROOM6.data[r], 58);
						World.needWatchtowers -= towers;
					} else {
						if (World.cranesRequired > 0 && ((tower == 0 && ((tx / 10) % 2) == 0) || (tower > 0 && ((tx / 10) % 3) == 0))) {
							// must have a crane here!
							while ((WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], 41) == false)) {
								r = Globals.getRandom(WGCell.ROOM6.data.length);
							}
							int towers = WorldGenerator.countTemplateHasItemType(WGCell.ROOM6.data[r], 41);
							World.cranesRequired -= towers;
						} else {
							if (World.needTanks > 0 && (tower == 0 || (tower > 0 && ((tx / 10) % 2) == 0))) {
								// must have a tank here!
								while ((WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], 41) == false)) {
									r = Globals.getRandom(WGCell.ROOM6.data.length);
								}
								int tanks = WorldGenerator.countTemplateHasItemType(WGCell.ROOM6.data[r], 41);
								World.needTanks -= tanks;

							}
						}

					}
				}


			}

			// Slots are indexed by tx / 10. Because tx never reaches 196, the index stays at 19 or
			// below.
			WorldGenerator.overWorldTemplates[tx / 10] = r;

			WorldGenerator.copyTemplateToOverWorld(tx, 118, WGCell.ROOM6.data[r], myWorld, hasTower);
			tx += 10;

			// still need tanks, cranes or watchtowers at the end: widen the world a bit
			if (tx >= World.overWorldMaxWidth - 20) {
				if (World.overWorldMaxWidth < 196) {
					if (tower == 0) {
						// The map only widens without towers, and only while tanks, cranes or
						// watchtowers are still missing.
						if (World.needTanks > 0 || World.cranesRequired > 0 || World.needWatchtowers > 0) {
							World.overWorldMaxWidth += 20;
							if (World.overWorldMaxWidth > 196) {
								World.overWorldMaxWidth = 196;
							}
						}
					}
				}
			}

			if (hasTower == true) {
				World.totalTowers++;
				tower--;
				repeatFiller = 1;
			} else {
				repeatFiller = 0;
				if (Globals.getRandom(100) > 70) {
					repeatFiller = 1;
				}
			}
		}

		World.towerHellDoorID = -1;
		if (World.hasActiveMission(9, 1) == true) {
			// use the last tower
			World.towerHellDoorID = World.totalTowers - 1;
		}

		World.probability();
		myWorld.createMonsterEntities(true, myPlayer);
		World.skinIt();

		// The counts must be refreshed after createMonsterEntities so cranes spawned from
		// templates are subtracted.
		MonsterEntityList.updateCount();

		// subtract the cranes the templates already placed
		World.cranesRequired -= MonsterEntityList.getCountOfType(36);

		// drop any remaining cranes
		if (World.cranesRequired > 0) {
			ty = 118;
			tx = (World.overWorldMaxWidth) - 8;
			while (tx > 20 && World.cranesRequired > 0) {
				if (World.isAreaDense(tx, ty + 8, 6, 6) == false) {
					MonsterEntityList.add(36, tx << 4, ty << 4, 0, null);
					World.cranesRequired--;
					// After a placement the walk jumps 10 to 30 tiles left. On dense ground it
					// steps only 1 to 3 tiles.
					tx -= (Globals.getRandom(3) + 1) * 10;
				} else {
					tx -= Globals.getRandom(3) + 1;
				}
			}
		}

		if (World.world == 1) {
			// scenery on wide solid ground
			tx = 4 + Globals.getRandomForcedUnseeded(16);
			while (tx < 196) {
				if (World.isSolidTile(tx, 131, true) && World.isSolidTile(tx + 1, 131, true) && World.isSolidTile(tx + 2, 131, true) && World.isSolidTile(tx + 3, 131, true) && World.isSolidTile(tx + 4, 131, true) && World.isSolidTile(tx + 5, 131, true) && World.isSolidTile(tx + 6, 131, true) && World.isSolidTile(tx + 7, 131, true)) {
					SceneryEntityList.add(3, tx << 4, 0, 0, myPlayer);
				}
				tx += 20 + Globals.getRandomForcedUnseeded(48);
			}

			// scenery on shorter solid ground
			tx = 4 + Globals.getRandomForcedUnseeded(16);
			while (tx < 196) {
				if (World.isSolidTile(tx, 131, true) && World.isSolidTile(tx + 1, 131, true) && World.isSolidTile(tx + 2, 131, true) && World.isSolidTile(tx + 3, 131, true) && World.isSolidTile(tx + 4, 131, true)) {
					SceneryEntityList.add(8, tx << 4, 0, 0, myPlayer);
				}
				tx += 5 + Globals.getRandomForcedUnseeded(24);
			}

			// monsters on top of the surface
			tx = 2 + Globals.getRandomForcedUnseeded(8);
			while (tx < 196) {
				ty = 131;
				// Climbs from the bottom row until it finds air, going no higher than row 116.
				while (World.isSolidTile(tx, ty, false) && ty > 116) {
					ty--;
				}

				if (World.isSolidTile(tx, ty + 1, true) && World.isSolidTile(tx + 2, ty + 2, true) && World.isSolidTile(tx + 1, ty, true) == false) {
					MonsterEntityList.add(3, tx << 4, ty << 4, -1, null);
				}

				tx += 8;
			}			
		} else {
			if (World.world == 2) {

				// scenery above the top of the screen
				tx = 2 + Globals.getRandomForcedUnseeded(8);
				while (tx < 196) {
					// Places the scenery 0 to 5 tiles above the map top, given in tile << 4 units.
					ty = -(Globals.getRandomForcedUnseeded(6) << 4);
					SceneryEntityList.add(9, tx << 4, ty, 0, null);
					tx += 12 + Globals.getRandomForcedUnseeded(8);
				}

				tx = 4 + Globals.getRandomForcedUnseeded(16);
				while (tx < 196) {
					// find a surface
					if (World.isSolidTile(tx, 131, true) && World.isSolidTile(tx + 1, 131, true) && World.isSolidTile(tx + 2, 131, true) && World.isSolidTile(tx + 3, 131, true) && World.isSolidTile(tx + 4, 131, true)) {

						tx2 = SceneryEntityList.add(8, tx << 4, 0, 0, myPlayer);
						// A negative index means the add failed, so there is nothing to stack item
						// 10 on.
						if (tx2 >= 0) {
							ty = SceneryEntityList.myList[tx2].y;
							SceneryEntityList.add(10, tx << 4, ty, 0, myPlayer);
						}
					}

					tx += 5 + Globals.getRandomForcedUnseeded(24);
				}


			}
		}


		// add any events that populate the world when it's generated
		MonsterEntityList.doPreLevelPass(myPlayer, myWorld);
		SceneryEntityList.doPreLevelPass(myPlayer, myWorld);


		// The sort comes last so entities added by the pre-level passes are also ordered.
		MonsterEntityList.logicSortBacktoFront();
	}
}
