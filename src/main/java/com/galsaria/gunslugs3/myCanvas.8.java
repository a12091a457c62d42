package com.galsaria.gunslugs3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.galsaria.gunslugs3.ai.BulletEntityList;
import com.galsaria.gunslugs3.ai.EntitySprite;
import com.galsaria.gunslugs3.ai.FXEntityList;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.ai.SceneryEntity;
import com.galsaria.gunslugs3.ai.SceneryEntityList;
import com.galsaria.gunslugs3.ai.SceneryIndoorEntityList;
import com.galsaria.gunslugs3.animations.animalien;
import com.galsaria.gunslugs3.animations.animarctic;
import com.galsaria.gunslugs3.animations.animcore;
import com.galsaria.gunslugs3.animations.animdone;
import com.galsaria.gunslugs3.animations.animegypt;
import com.galsaria.gunslugs3.animations.animintro;
import com.galsaria.gunslugs3.animations.animphatt;
import com.galsaria.gunslugs3.ui.uicharselect;
import com.galsaria.gunslugs3.worldgenerator.WorldGenerator;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.Light;

public class myCanvas extends ArcadeCanvas {

	public static PlayerProfile activePlayer;
	public static int initMapDelay = 0;
	public static PlayerEntity myPlayer;
	public static PlayerSavegame mySaveGame;
	public static World myWorld;

	private static int tx;
	private static int ty;

	/**
	 * Builds the boss arena outdoors. A fresh EntitySprite is stored as World.lastDoor and used as
	 * the random source for every roll below.
	 */
	public static final void createBossBattle() {
		World.lastDoor = new EntitySprite();

		// Because of the &&, the rain roll is made only when world feature 17 is present.
		World.hasRain = World.WorldHasFeature(17) && World.lastDoor.getMyRandomValue(100) > 50;

		if (World.lastDoor.getMyRandomValue(100) > 75) {
			World.hasDaylight = true;
		}

		World.overWorldMaxWidth = 80;
		World.inBossfight = true;

		// Clears the whole 196x132 area, lays a floor 6 rows high at rows 126-131, and puts a wall
		// 2 wide at overWorldMaxWidth (80) as the right edge.
		myWorld.putarea(0, 0, 196, 132, 0);
		myWorld.putarea(0, 126, 196, 6, 2);
		myWorld.putarea(World.overWorldMaxWidth, 0, 2, 132, 2);

		// Cuts 2-wide gaps in the floor's top row every 7 tiles while tx < 54: at 20, 27, 34, 41
		// and 48.
		tx = 20;
		while (tx < World.overWorldMaxWidth - 26) {
			myWorld.putarea(tx, 126, 2, 1, 0);
			tx += 7;
		}

		tx = 18 + World.lastDoor.getMyRandomValue(8);
		while (tx < World.overWorldMaxWidth - 26) {
			myWorld.putarea(tx, 123, 2, 1, 4);
			tx += 12;
		}

		tx = World.lastDoor.getMyRandomValue(8);
		while (tx < World.overWorldMaxWidth) {
			// Row 132 - (8..15), so these tiles land between rows 117 and 124.
			ty = 132 - (8 + World.lastDoor.getMyRandomValue(8));
			myWorld.put(tx, ty, 27);
			tx += World.lastDoor.getMyRandomValue(8) + 3;
		}

		tx = World.lastDoor.getMyRandomValue(20);
		while (tx < World.overWorldMaxWidth) {
			ty = 127;
			// Scans upward from row 127 to the first non-solid tile, so tile 16 always sits on top
			// of whatever is below it, floor or gap.
			while (World.isSolid(tx, ty, true)) {
				ty -= 1;
			}
			myWorld.put(tx, ty, 16);
			tx += World.lastDoor.getMyRandomValue(16) + 3;
		}

		tx = 40;
		ty = 120;
		// Tile coordinates are shifted by 4 to get pixels, so tile (40,120) becomes (640,1920).
		MonsterEntityList.add(56, tx << 4, ty << 4, 0, null);

		// create monster entities
		World.probability();
		myWorld.createMonsterEntities(true, myPlayer);
		World.skinIt();

		// world generated, call pre-level initialization
		MonsterEntityList.doPreLevelPass(myPlayer, myWorld);
		SceneryEntityList.doPreLevelPass(myPlayer, myWorld);
		MonsterEntityList.logicSortBacktoFront();
	}

	public static final void createIndoor() {

		// The need* flags are static and would carry over from the previous building, so they are
		// reset before the mission checks.
		MonsterEntityList.resetList();

		World.inPopup = false;
		World.inDoorName = null;

		World.needSabotage = 0;
		World.needHostage = false;
		World.needPrison = false;
		World.needControlRoom = false;
		World.needHANGARDOORS = true;

		if (World.hasActiveMission(5, -1)) {
			// The mission is read through World.foundMissionID, so this has to come straight after
			// the hasActiveMission(5, -1) check. The value is the number of sabotage targets still
			// left.
			World.needSabotage = mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionMax - mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionCount;
		}
		if (World.hasActiveMission(2, -1)) {
			World.needHostage = true;
		}
		// Mission 3 always needs hostages; a prison is added only when the mission's max is above
		// 3.
		if (World.hasActiveMission(3, -1)) {
			if (mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionMax > 3) {
				World.needPrison = true;
			}
			World.needHostage = true;
		}

		if (World.hasActiveMission(12, -1)) {
			World.needControlRoom = true;
		}

		WorldGenerator.GenerateWorld();
		// world generated, call pre-level initialization
		MonsterEntityList.doPreLevelPass(myPlayer, myWorld);
		MonsterEntityList.logicSortBacktoFront();

		myPlayer.initNewLevel(World.playerStartX, World.playerStartY + 8);
		World.focusCameraOnPlayer(myPlayer);

	}

	public static final void restoreOutdoors(final boolean resetDoor) {
		World.inDoors = false;
		World.inDoorName = null;
		myWorld.restoreOverworld();
		MonsterEntityList.resetList();
		// The list size is taken from the snapshot length. Entries are cloned into the existing
		// slots, so myList must hold at least that many.
		MonsterEntityList.myListMax = World.monsterEntityListCopy.length;

		for (int i = 0; i < World.monsterEntityListCopy.length; i += 1) {
			MonsterEntityList.myList[i].clone(World.monsterEntityListCopy[i]);
		}
		World.skinIt();
		myPlayer.initNewLevel(World.overWorldPlayerX, World.overWorldPlayerY);
		World.focusCameraOnPlayer(myPlayer);

		if (World.inDoorsTrigger) {

			// When resetDoor is set, the door's trigger entity is sent back to state 900 with its
			// motion cleared. inDoorsTrigger is cleared either way.
			if (resetDoor) {
				MonsterEntity myTrigger;
				myTrigger = (MonsterEntity) MonsterEntityList.getEntityByUID(World.lastDoor.getUID());
				if (myTrigger != null) {
					myTrigger.resetRandomValue();
					myTrigger.targetX = 0;
					myTrigger.xSpeedAdd = 0;
					myTrigger.xSpeed = 0;
					myTrigger.aiState = 900;
				}
			}

			World.inDoorsTrigger = false;
		}
	}

	/**
	 * Reads from the preferences file MAP + "svg1". hasSavegame is set true only when the JSON
	 * parses and passes the version check.
	 */
	public static final void LoadGame(final String MAP) {
		String state;
		boolean ok = true;

		Json json = new Json();
		mySaveGame = new PlayerSavegame();
		final Preferences prefs = Gdx.app.getPreferences(MAP + "svg1");

		// check if we have a save game
		if (!prefs.contains("svgame")) {
			Globals.debug("...no save game");
			mySaveGame.hasSavegame = false;
			return;
		}

		try {
			state = prefs.getString("json", null);
			mySaveGame = json.fromJson(PlayerSavegame.class, state);
			if (!mySaveGame.isCorrectVersion()) {
				Globals.debug("..error - save file is from older version");
				mySaveGame = new PlayerSavegame();
				mySaveGame.hasSavegame = false;
				ok = false;
			}
		} catch (Exception e) {
			Globals.debug(e.getMessage());
			ok = false;
		}

		if (ok) {
			mySaveGame.hasSavegame = true;
		}
		return;
	}

	public static final void SaveGame(final String MAP) {

		mySaveGame.grabGameState();

		final Preferences prefs = Gdx.app.getPreferences(MAP + "svg1");
		prefs.putBoolean("svgame", true);
		// toString() has to produce JSON that LoadGame can read back with Json.fromJson.
		String state = mySaveGame.toString();
		prefs.putString("json", state);
		prefs.flush();

		Globals.debug("savegame(): done");
	}

	public static final void DeleteGame(final String MAP) {

		myCanvas.mySaveGame.grabGameState();

		final Preferences prefs = Gdx.app.getPreferences(MAP + "svg1");
		// After clear only "empty" remains, so LoadGame's "svgame" check then fails.
		prefs.clear();
		prefs.putBoolean("empty", true);
		prefs.flush();
	}

	public final static void continueGame() {

		GameState = 7;
		if (World.inDoors) {
			myPlayer.setPosition(World.playerStartX, World.playerStartY + 8);
			World.focusCameraOnPlayer(myPlayer);
		} else {
			// Outdoors the player is dropped in 100 px above the view, with the same state-4
			// launch used when leaving a cleared building.
			myPlayer.setPosition(World.offsetX, World.offsetY - 100);

			myPlayer.aiState = 4;
			myPlayer.aiCountdown = 128;
			myPlayer.ySpeed = -32;
			myPlayer.xSpeed = 64;

			World.focusCameraOnPlayer(myPlayer);
			// Any existing type-17 entity is killed first, so only the one added below remains.
			for (int i = 0; i < MonsterEntityList.myListMax; i += 1) {
				if (MonsterEntityList.myList[i].myType == 17) {
					MonsterEntityList.myList[i].died = true;
				}
			}
			MonsterEntityList.add(17, myPlayer.x, myPlayer.y, 0, null);

		}
	}

	public static final void moveThroughDoorHandling() {

		// The world is swapped inside the fade-out callback so the change happens while the screen
		// is dark. moveThroughDoor stays true until the fade-in ends.
		Fader.initFadeOut(new FaderListener() {

			@Override
			public void onDone() {
				super.onDone();
				BulletEntityList.resetList();
				FXEntityList.resetList();
				SceneryIndoorEntityList.resetList();

				World.prepareBuilding();

				// A world saved by a type 8 or 9 door is loaded on the next door, then -1 turns
				// this off.
				if (World.restoreOnNextDoor >= 0) {
					myWorld.loadWorld(World.restoreOnNextDoor);
					World.restoreOnNextDoor = -1;
				}

				Fader.initFadeIn(new FaderListener() {
					@Override
					public void onDone() {
						super.onDone();
						World.moveThroughDoor = false;
					}
				});

				World.inPopup = false;

				if (World.moveThroughDoorType == 4) {
					MonsterEntityList.resetList();
					World.GenerateBossroom();

					World.inDoors = true;
					myPlayer.initNewLevel(World.playerStartX, World.playerStartY + 8);
					World.focusCameraOnPlayer(myPlayer);

					World.inBossfight = true;

				} else if (World.moveThroughDoorType == 8) {
					// Remembers the current world so the next door restores it.
					myWorld.restoreOnNextDoor = myWorld.world;
					myWorld.loadWorld(7);

					MonsterEntityList.resetList();

					World.GenerateSpecialBuilding(18);

					myPlayer.initNewLevel(World.playerStartX, World.playerStartY + 8);
					World.focusCameraOnPlayer(myPlayer);

				} else if (World.moveThroughDoorType == 9) {

					myWorld.restoreOnNextDoor = myWorld.world;
					myWorld.loadWorld(8);

					Audio.getMusic(100);
					Audio.playBackgroundMusic(0, 80);
					myCanvas.unlockAchievement(18);

					MonsterEntityList.resetList();

					World.GenerateSpecialBuilding(21);

					myPlayer.initNewLevel(World.playerStartX, World.playerStartY + 8);
					World.focusCameraOnPlayer(myPlayer);

				} else if (World.moveThroughDoorType == 6) {

					World.lastDoor.resetRandomValue();

					World.inDoors = true;
					myWorld.storeOverworld();

					// Snapshot of one more than myListMax, because the loop includes index
					// myListMax. The copies are new objects, so resetting the live list does not
					// touch them.
					World.monsterEntityListCopy = new MonsterEntity[MonsterEntityList.myListMax + 1];
					for (int i = 0; i <= MonsterEntityList.myListMax; i += 1) {
						World.monsterEntityListCopy[i] = new MonsterEntity();
						World.monsterEntityListCopy[i].clone(MonsterEntityList.myList[i]);
					}

					MonsterEntityList.resetList();
					World.overWorldPlayerX = myPlayer.x;
					World.overWorldPlayerY = myPlayer.y;

					int storeID = World.getBestStore(myPlayer);

					World.GenerateSpecialBuilding(storeID);

					myPlayer.initNewLevel(World.playerStartX, World.playerStartY + 8);
					World.focusCameraOnPlayer(myPlayer);

				} else {

					if (!World.inDoors) {
						World.inDoors = true;
						myWorld.storeOverworld();

						World.monsterEntityListCopy = new MonsterEntity[MonsterEntityList.myListMax + 1];
						for (int i = 0; i <= MonsterEntityList.myListMax; i += 1) {
							World.monsterEntityListCopy[i] = new MonsterEntity();
							World.monsterEntityListCopy[i].clone(MonsterEntityList.myList[i]);
						}

						World.overWorldPlayerX = myPlayer.x;
						World.overWorldPlayerY = myPlayer.y;
						createIndoor();
						World.setAnnouncement(4, 128, null);
					} else {

						if (World.moveThroughDoorType == 7) {
							// Music 100 is set by a type 9 door; leaving switches back to a random
							// track.
							if (Audio.lastMusicID == 100) {
								Audio.getMusic(Globals.getRandomForcedUnseeded(2));
								Audio.playBackgroundMusic(0, 80);
							}

							restoreOutdoors(true);
						} else if (World.moveThroughDoorType == 0 || World.moveThroughDoorType == 5) {

							// Leaving a building through a type 0 or 5 exit: the overworld is
							// restored, and the door trigger and lastDoor are both killed, so this
							// building cannot be entered again.
							mySaveGame.removeIndoorMissions();
							World.inDoors = false;
							myWorld.restoreOverworld();
							MonsterEntityList.resetList();
							MonsterEntityList.myListMax = World.monsterEntityListCopy.length;

							for (int i = 0; i < World.monsterEntityListCopy.length; i += 1) {
								MonsterEntityList.myList[i].clone(World.monsterEntityListCopy[i]);
							}

							MonsterEntity myTrigger;
							myTrigger = (MonsterEntity) MonsterEntityList.getEntityByUID(World.lastDoor.getUID());

							SceneryEntity myDoor;

							myDoor = (SceneryEntity) SceneryEntityList.getEntityByUID(World.lastDoor.parentUID);

							if ((myDoor != null) && !myDoor.died) {
								myDoor.activate();
							}

							BulletEntityList.add(15, myTrigger.x + 12, myTrigger.y - 24, -1, -1, 200, myPlayer);

							Globals.debug(" door type:" + myTrigger.myType + "  uid:" + myTrigger.getUID() + " aistate:" + myTrigger.aiState);
							Globals.debug(" last type:" + World.lastDoor.myType + "  uid:" + World.lastDoor.getUID() + " aistate:" + World.lastDoor.aiState);
							myTrigger.died = true;
							World.lastDoor.died = true;
							World.monsterEntityListCopy = null;

							World.skinIt();

							// Throws the player upward out of the door, as continueGame does.
							myPlayer.initNewLevel(World.overWorldPlayerX, World.overWorldPlayerY - 70);
							myPlayer.aiState = 4;
							myPlayer.aiCountdown = 128;
							myPlayer.ySpeed = -32;
							myPlayer.xSpeed = 64;

							World.focusCameraOnPlayer(myPlayer);

							// Stealth bonus, given only if the alarm never went off inside.
							if (!World.securityAlarmTriggedAtLeastOnce) {
								myPlayer.increaseXP(100, true, myPlayer);
								World.triggerMissionComplete(18, 1, 0);
								unlockAchievement(15);
							}

							myPlayer.initNewLevel(World.overWorldPlayerX, World.overWorldPlayerY - 120);

						} else if (World.moveThroughDoorType == 3) {
							// Type 3 returns the player to the position saved by the final else
							// branch.
							myPlayer.setPosition(World.lastPlayerX, World.lastPlayerY);

							World.focusCameraOnPlayer(myPlayer);
						} else {
							World.lastPlayerX = myPlayer.x;
							World.lastPlayerY = myPlayer.y;
							myPlayer.setPosition(World.specialRoomX, World.specialRoomY);
							World.focusCameraOnPlayer(myPlayer);
						}
					}

				}

			}
		});

		return;
	}

	public final static void setAmbientLight() {
		// Priority order: vents, then popup rooms, then indoors, then outdoors. An indoor alarm
		// overrides the world tint with red.
		if (World.inVents) {
			Light.setAmbientLight(.2f, .22f, .20f, 1.0f);
		} else if (World.inPopup) {
			switch (World.inDoorType) {
			case 21:
				Light.setAmbientLight(.28f, .34f, .60f, 1.0f);
				break;
			case 10:
			case 13:
				Light.setAmbientLight(.10f, .14f, .40f, 1.0f);
				break;
			case 15:
				Light.setAmbientLight(.210f, .210f, .260f, 1.0f);
				break;
			default:
				Light.setAmbientLight(.20f, .26f, .30f, 1.0f);
				break;
			}

		} else if (World.inDoors) {
			if (World.isSecurityAlarm) {
				Light.setAmbientLight(.40f, .0f, .0f, 1.0f);
			} else {
				switch (World.world) {
				case 1:
					Light.setAmbientLight(.10f, .24f, .30f, 1.0f);
					break;
				case 2:
					Light.setAmbientLight(.24f, .30f, .34f, 1.0f);
					break;
				case 3:
					Light.setAmbientLight(.0f, .18f, .38f, 1.0f);
					break;
				case 4:
					Light.setAmbientLight(.24f, .10f, .30f, 1.0f);
					break;
				case 5:
				case 6:
					Light.setAmbientLight(.32f, .20f, .22f, 1.0f);
					break;
				case 8:
					Light.setAmbientLight(.12f, .20f, .44f, 1.0f);
					break;
				default:
					Light.setAmbientLight(.40f, .54f, .60f, 1.0f);
					break;
				}
			}
		} else {
			switch (World.world) {
			case 1:
				if (World.hasDaylight) {
					Light.setAmbientLight(.58f, .64f, .70f, 1.0f);
				} else {
					Light.setAmbientLight(.48f, .54f, .50f, 1.0f);
				}
				break;
			case 2:
				Light.setAmbientLight(.24f, .26f, .28f, 1.0f);
				// Outdoor light centred horizontally on the view; gameloopW >> 1 is half the view
				// width.
				Light.addLight(World.offsetX + (World.gameloopW >> 1), World.offsetY + 32, World.gameloopH << 1, 6, .78f, .77f, .94f, 1f, true);
				break;
			case 3:
				Light.setAmbientLight(.34f, .46f, .54f, 1.0f);
				Light.addLight(World.offsetX + (World.gameloopW >> 1), World.offsetY + 64, World.gameloopH, 5, .88f, .97f, .94f, 1f, true);
				break;
			case 4:
				Light.setAmbientLight(.45f, .44f, .87f, 1.0f);
				Light.addLight(World.offsetX + (World.gameloopW >> 1), World.offsetY + 32, World.gameloopH, 6, .92f, .82f, .64f, 1f, false);
				break;
			case 5:
			case 6:
				Light.setAmbientLight(.32f, .53f, .44f, 0.5f);
				Light.addLight(World.offsetX + (World.gameloopW >> 1), World.offsetY + 64, World.gameloopH, 6, .92f, .82f, .52f, 1f, false);
				break;
			default:
				break;
			}
		}
	}

	public static animcore myAnimation = new animcore();

	public final static void initNextMissionScreenOrAnimation() {

		// World 6 is the end: the save is deleted and the ending animation is played.
		if (World.world == 6) {
			PlayerProfile.increaseStat(0, 1);
			myCanvas.DeleteGame("Gunslugs3");
			myAnimation = new animdone(7);
			myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);

			return;
		}

		// even if last world, if uncompleted missions remain, in theory they
		// can be completed without too much backtracking
		if (World.hasUncompletedMission()) {
			initNewLevel(World.world, 0); // reset
			myPlayer.initNewGame(myPlayer.myType);

			World.level += 1;

			// next level...
			World.doContinue = false;
			GameState = 20;
			initMapDelay = 0;
			World.showIntro = true;
		} else {

			switch (World.world) {
			case 1:
				// An unseen cutscene returns before the world advances. The achievement and the
				// move to the next world happen only on a call where the scene is already marked
				// seen.
				if (!activePlayer.animationScenesSeen[1]) {
					myAnimation = new animintro(1);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
				break;
			case 2:
				if (!activePlayer.animationScenesSeen[3]) {
					myAnimation = new animarctic(3);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
				break;
			case 3:
				if (!activePlayer.animationScenesSeen[4]) {
					myAnimation = new animegypt(4);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
				break;
			case 4:
				if (!activePlayer.animationScenesSeen[5]) {
					myAnimation = new animalien(5);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
				break;
			case 5:
				if (!activePlayer.animationScenesSeen[6]) {
					myAnimation = new animphatt(6);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
			}

			switch (World.world) {
			// The achievement index is world - 1.
			case 1:
				unlockAchievement(0);
				break;
			case 2:
				unlockAchievement(1);
				break;
			case 3:
				unlockAchievement(2);
				break;
			case 4:
				unlockAchievement(3);
				break;
			case 5:
				unlockAchievement(4);
				break;
			}

			World.world += 1;
			World.level = 1;

			// next level...
			World.doContinue = false;
			World.showIntro = true;

			initNewLevel(World.world, 0); // reset
			myPlayer.initNewGame(myPlayer.myType);
			GameState = 20;
			initMapDelay = 65;
		}

		return;
	}

	public static final void startNewGame() {
		myWorld.initNewGame();
		myWorld.showIntro = true;

		World.inAnimation = false;
		World.world = 1;
		World.level = 1;

		initNewLevel(World.world, 1); // reset
		// The first character in the save's sequence is used; the inventory is reset after
		// initNewGame.
		myPlayer.initNewGame(mySaveGame.characterSequence[0]);
		myPlayer.resetInventory();

		uicharselect.init();
	}

	public final static void initUnlockUsage(final int ID) {
		World.addPickupMessage(6, ID, null);
	}

	public final static void unlockAchievement(final int k) {
		// When not connected the unlock is skipped, not queued.
		if ((mySocial != null) && mySocial.isConnected()) {
			mySocial.uploadAchievement(k);
		}
	}

}
