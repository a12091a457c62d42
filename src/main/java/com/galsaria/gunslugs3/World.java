/*
 * Holds the whole level state as static fields and helpers built around fixed 196×132 tile grids:
 * tileMap stores tile kinds, renderMap stores art indices, and further maps hold foliage, tile
 * damage and per-frame blocking. A level is built in stages: probability() resolves optional
 * marker tiles, skinIt()/skinTile() choose art from neighbouring tiles, and
 * createMonsterEntities() walks the map through processTile() to turn marker tiles into entities.
 * Special rooms, boss rooms and vent tunnels rebuild the grid themselves. Each frame update()
 * ticks timers, fades, the alarm and looping sounds, and swaps the double-buffered collision boxes
 * and block map, while handleCamera() eases the view offset toward its target. Mission progress is
 * read from and written to the save game held by myCanvas.
 */
package com.galsaria.gunslugs3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.ai.BossEntityList;
import com.galsaria.gunslugs3.ai.BulletEntityList;
import com.galsaria.gunslugs3.ai.EntitySprite;
import com.galsaria.gunslugs3.ai.FXEntityList;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.ai.SceneryEntityList;
import com.galsaria.gunslugs3.ai.SceneryIndoorEntityList;
import com.galsaria.gunslugs3.ai.uisignals;
import com.galsaria.gunslugs3.worldgenerator.WGCell;
import com.galsaria.gunslugs3.worldgenerator.WorldGenerator;
import com.galsaria.utils.Audio;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

public class World {
	/**
	 * Number of C4 spots placed in the current level. createMonsterEntities resets it, it and
	 * processTile's tC4SPOT case raise it, and setAnnouncement appends it to the place-C4 message.
	 */
	public static int C4Active;
	public static boolean CameraBackOnPlayers;
	/**
	 * Recomputed in update from CameraTakeOverCountdown. While true, handleCamera eases toward
	 * cameraTargetX/Y as given and no longer follows the player.
	 */
	public static boolean CameraTakeOver;
	public static int CameraTakeOverCountdown;
	/**
	 * handleCamera sets this to 2 while a takeover camera is still more than four steps from its
	 * target, and update counts it down each frame.
	 */
	public static int CameraTakeOverDelayFrame;
	public static int PREF_GOREAMOUNT;
	public static int PREF_SCREENSHAKE;
	/**
	 * Frames an announcement stays up once its text has fully ticked in. When it runs out, update
	 * fires announceListener once and sets announceMessage back to -1.
	 */
	public static int announceDelay;
	public static FaderListener announceListener;
	public static int announceMessage;
	public static String announceText;
	public static int announceTextLength;
	public static int announceTextSlowtickerLength;
	public static boolean cameraAtTarget;
	public static int cameraTargetX;
	public static int cameraTargetY;
	public static int chapterAlpha;
	public static int chapterAlphaTarget;
	public static int chapterDelay;
	public static String chapterName;
	private static int cinematicBarDelay;
	public static int cinematicBarHeight;
	public static int cinematicBarTarget;
	/**
	 * Four clouds. update adds each cloud's speed to its x every frame, and initClouds makes every
	 * speed negative, so clouds drift left.
	 */
	public static int[] cloudSpeed;
	public static int[] cloudX;
	public static int[] cloudY;
	public static int coins;
	/**
	 * Box kinds stored in collisionBoxes. isSolidBox skips collisionToponly boxes unless the
	 * caller asks to include them.
	 */
	public static final int collisionNormal = 0;
	public static final int collisionDanger = 1;
	public static final int collisionToponly = 2;
	public static int cranesRequired;
	public static int currentBossenergy;
	public static int currentColBoxArray;
	public static int currentMissionCount;
	public static boolean didObjectivePopup;
	/**
	 * Frame counter for the repeating alarm. update plays the alarm when the counter is 0 and
	 * wraps it after 179, so the alarm sounds once every 180 frames while the alarm is active.
	 */
	public static int doAlarmSound;
	/**
	 * The boolean do*Sound flags below act as one-frame requests: update plays the sound and
	 * clears the flag. Looping sounds are stopped on any frame where nobody raised the flag again,
	 * so a caller must set the flag every frame to keep a loop running.
	 */
	public static boolean doChopperSound;
	public static boolean doContinue;
	public static boolean doExplosion;
	/**
	 * Flamethrower loop countdown. The loop plays while the value is positive. At exactly 0 it is
	 * stopped once and the value drops to -1, so stopLoop is not called again on later frames.
	 */
	public static int doFlamethrower;
	public static boolean doFootstepsSound;
	public static boolean doGameOver;
	public static boolean doLaserSound;
	public static boolean doLevelDone;
	public static boolean doMachinegunSound;
	public static boolean doPushStone;
	public static boolean doRain;
	public static boolean doSandworm;
	public static boolean doServoSound;
	public static boolean doShortCircuitSound;
	/**
	 * Frames of slow motion left. While it is positive, update sets slowmotion to 3; otherwise
	 * slowmotion is 0.
	 */
	public static int doSlowmotion;
	public static boolean doTankSound;
	public static boolean doThumpSound;
	public static boolean doTyping;
	/**
	 * One flag per end boss. initNewGame sets all five to true, and GenerateBossroom picks a
	 * random boss that is still true and clears its flag, so a boss does not repeat within one
	 * game.
	 */
	public static boolean[] endBossAvailable;
	public static boolean exitLevel;
	public static int foliageRate;
	public static int forceCameraX;
	public static int forceCameraY;
	public static int forceNextStore;
	public static int foundMissionID;
	public static boolean[] frontFlipX;
	public static int[] frontRotate;
	public static int[] frontX;
	public static int[] frontY;
	public static int gameOverdelay;
	public static int gameloopH;
	public static int gameloopW;
	public static boolean hasBriefcase;
	public static boolean hasClouds;
	public static boolean hasDaylight;
	public static boolean hasFoliage;
	public static boolean hasGeneral;
	public static boolean hasGeneralOutdoors;
	public static boolean hasHouseJunk;
	public static boolean hasRain;
	public static boolean hasRotatingFoliage;
	public static boolean inAnimation;
	public static boolean inBossfight;
	public static String inDoorName;
	public static int inDoorTileH;
	public static int inDoorTileW;
	public static int inDoorType;
	public static boolean inDoors;
	public static boolean inDoorsTrigger;
	public static boolean inInstructions;
	public static int inPlayerTalk;
	public static boolean inPopup;
	public static boolean inPopupOwnBackground;
	public static boolean inVents;
	public static int instructionButtonID;
	public static int instructionShowDelay;
	/**
	 * Runs parallel to instructionSettings and is indexed by the instruction_* ids.
	 * setInstructions marks an entry once its hint has been shown.
	 */
	public static boolean[] instructionShown;
	public static String instructionText;
	public static final int instruction_UseThings = 0;
	public static final int instruction_HasCosts = 1;
	public static final int instruction_Weapon = 2;
	public static final int instruction_NeedMoreGold = 3;
	public static final int instruction_IsLocked = 4;
	public static final int instruction_NeedsDataCard = 5;
	public static final int instruction_Pickup = 6;
	public static boolean isCinematic;
	public static boolean isNightTime;
	public static boolean isPlayerDetected;
	public static boolean isSecurityAlarm;
	/**
	 * Frames during which security is disabled. hackSystems sets it to 900, and while it is
	 * positive update clears the alarm and player detection every frame.
	 */
	public static int isSystemsDisabledCountdown;
	public static int isTileset;
	/**
	 * Opacity of the item popup, from 0 to 255. It moves 16 per frame: up while some caller set
	 * itemType during the frame, and down otherwise.
	 */
	public static int itemAlpha;
	public static EntitySprite itemAvatar;
	public static String itemName;
	public static String itemText;
	public static int itemTextLength;
	public static int itemTextSlowtickerLength;
	public static int itemType;
	public static int itemTypeLast;
	public static int itemY;
	/**
	 * Tile x of the last chopper placed. processTile only places a new chopper more than 32 tiles
	 * further right. The reset to 16 in createMonsterEntities means the first chopper needs x
	 * above 48.
	 */
	public static int lastChopperAdded;
	public static Rect lastCollisionBox;
	/**
	 * Most placement randomness is drawn through getMyRandomValue on this sprite, including
	 * processTile, createMonsterEntities, GenerateSpecialBuilding and spawnRandomEnemy. Its energy
	 * also holds the tower id of the door just used, which createMonsterEntities compares with
	 * towerHellDoorID.
	 */
	public static EntitySprite lastDoor;
	public static int lastInstructionID;
	public static int lastInstructionVar;
	public static int lastPickupItem;
	public static int lastPickupItemDelay;
	public static int lastPlayerX;
	public static int lastPlayerY;
	/**
	 * Tile x of the last popup shop placed. A further shop needs a gap of more than 20 tiles.
	 */
	private static int lastPopupShop;
	/**
	 * Tile x of the last tree placed. Trees need a gap of more than 16 tiles, and the starting
	 * value of -4 allows the first tree from x 13 onward.
	 */
	private static int lastTreeX;
	/**
	 * -1 means no vent is waiting for a partner. processTile remembers the first vent it finds
	 * here and links the next one to it.
	 */
	public static int lastVentX;
	public static int lastVentY;
	public static int level;
	/**
	 * -1 leaves the camera free. A value of 0 or more pins the pixel offset after all clamping in
	 * handleCamera.
	 */
	public static int lockCameraX;
	public static int lockCameraY;
	public static int maxBossenergy;
	/**
	 * Frames the mission panel stays fully visible before update starts fading it out.
	 */
	public static int missionAlphaDelay;
	public static int missionAlphaFade;
	public static int missionAlphaFadeTarget;
	public static int missionTier;
	public static EntitySprite[] monsterEntityListCopy;
	public static boolean moveThroughDoor;
	public static int moveThroughDoorType;
	public static int myTowerID;
	public static boolean needControlRoom;
	public static boolean needHANGARDOORS;
	public static int needHack;
	public static boolean needHostage;
	public static boolean needPrison;
	public static int needSabotage;
	public static int needTanks;
	public static int needWatchtowers;
	/**
	 * Next free slot in the collision-box buffer that is being written. resetCollisionBoxes sets
	 * it to 0, and boxes added after all 256 slots are full are dropped.
	 */
	private static int nextColBoxIDX;
	public static int offsetX;
	public static int offsetY;
	public static int overWorldMaxWidth;
	public static int overWorldPlayerX;
	public static int overWorldPlayerY;
	public static String[] pickupNames;
	public static int[] pickupX;
	public static int[] pickupY;
	public static int playerStartX;
	public static int playerStartY;
	public static int playerTalkDelay;
	public static int playerTalkLength;
	public static int playerTalkSlowtickerLength;
	public static int possibleDoorX;
	public static int possibleDoorY;
	public static int restoreOnNextDoor;
	public static int score;
	/**
	 * Current alarm meter, from 0 to 100. update lowers it by 1 every third frame, down to
	 * securityAlarmLevelLowest. Reaching 100 raises the alarm, and the alarm and detection are
	 * cleared again once the meter falls below 76.
	 */
	public static int securityAlarmLevel;
	/**
	 * Floor the alarm meter cannot decay below, capped at 100. It rises by 25 the first time the
	 * meter hits 100 in each trigger cycle.
	 */
	private static int securityAlarmLevelLowest;
	/**
	 * Stops the floor from rising again on every further hit at 100. update clears it once the
	 * meter has decayed back to the floor.
	 */
	private static boolean securityAlarmLevelTrigger;
	public static boolean securityAlarmTriggedAtLeastOnce;
	public static int securityGuardTriggerCountdown;
	/**
	 * Mode ids for setScreenshake. Each sets a different duration and strength.
	 */
	public static final int shakeMild = 1;
	public static final int shakeNormal = 2;
	public static final int shakeHeavy = 3;
	public static final int shakeHuge = 4;
	/**
	 * Shake offset for this frame, computed in update. handleCamera scales it by PREF_SCREENSHAKE
	 * and adds it on top of the steady offset.
	 */
	public static int shakeHorizontal;
	public static int shakeVertical;
	public static boolean showCodeOfConduct;
	public static boolean showIntro;
	public static int slowmotion;
	public static boolean specialDoorPlaced;
	public static int specialRoomX, specialRoomY;
	/**
	 * Camera offset without shake. handleCamera starts each frame from these values, so shake
	 * never builds up in the camera position.
	 */
	public static int steadyOffsetX;
	public static int steadyOffsetY;
	/**
	 * Tile kinds stored in tileMap. Values 2 to 4 count as solid. tENDSOLID and tSOLIDFROMABOVE
	 * share the value 4, so a tile placed as tSOLIDFROMABOVE is skinned and tested as tENDSOLID.
	 * Values of 10 and up are markers that processTile replaces, and markers raised by 300 or 500
	 * are optional ones resolved at random.
	 */
	public static final int tEMPTY = 0;
	public static final int tVERTICALDOOR = 1;
	public static final int tSOLID = 2;
	public static final int tUNDESTROYABLE = 3;
	public static final int tENDSOLID = 4;
	public static final int tSOLIDFROMABOVE = 4;
	public static final int tSPIKES = 8;
	public static final int tSECRET = 9;
	public static final int tMONSTERS = 10;
	public static final int tLIGHT = 11;
	public static final int tBUILDING = 12;
	public static final int tEXIT = 13;
	public static final int tDROPBLOCK = 14;
	public static final int tSUNBEAMS = 15;
	public static final int tCRATE = 16;
	public static final int tLANTARN = 17;
	public static final int tCHASM = 18;
	public static final int tFLAG = 19;
	public static final int tFENCE = 20;
	public static final int tBARREL = 21;
	public static final int tSOLDIER = 22;
	public static final int tCHOPPER = 23;
	public static final int tPOLE = 24;
	public static final int tPOLEFORCED = 59;
	public static final int tLOOTCRATE = 25;
	public static final int tLOOTCRATETINY = 26;
	public static final int tTREE = 27;
	public static final int tSHOP = 28;
	public static final int tBIGCRATE = 29;
	public static final int tCONSOLELOCATION = 30;
	public static final int tWALLMOUNTED = 31;
	public static final int tSPECIALDOOR = 32;
	public static final int tVENDINGMACHINE = 33;
	public static final int tVENT = 34;
	public static final int tPOPUPSHOP = 35;
	public static final int tWALLLASER = 36;
	public static final int tHORIZONTALFLOAT = 37;
	public static final int tJETPACK = 38;
	public static final int tTANKSUIT = 39;
	public static final int tLANDMINE = 40;
	public static final int tCRANE = 41;
	public static final int tINDOORSCENERY = 42;
	public static final int tEXHAUST = 43;
	public static final int tHIDEABLE = 44;
	public static final int tLASER = 45;
	public static final int tROCKET = 46;
	public static final int tCONTROLROOM = 47;
	public static final int tGASSOUTLET = 48;
	public static final int tCAMERA = 49;
	public static final int tC4SPOT = 50;
	public static final int tHOSTAGE = 51;
	public static final int tLOCKER = 52;
	public static final int tTREASURE = 53;
	public static final int tTANK = 54;
	public static final int tBLOCKADE = 55;
	public static final int tHANGAR = 56;
	public static final int tTRUCK = 57;
	public static final int tWATCHTOWER = 58;
	/**
	 * The map is 196 columns by 132 rows and is indexed x + y * 196. At 16 pixels per tile this
	 * gives 3136 × 2112 pixels, the limits handleCamera clamps to.
	 */
	public static final int tileMapH = 132;
	public static final int tileMapW = 196;
	public static int totalBullets;
	public static int totalBulletsHit;
	public static int totalTowers;
	public static int towerCompleted;
	public static int towerHellDoorID;
	public static uisignals[] uisignals;
	private static int ventilationUID;
	public static int waterFallChance;
	public static int waterFallSplitChance;
	public static int waterPoolChance;
	public static int[] waterStreams;
	public static int world;
	public static int worldAge;
	public static int worldDifficulty;
	public static int worldShakeDuration;
	public static int worldShakeStrength;
	private static int zoomBackDelay;
	public static final int[] tileMap = new int[tileMapW * tileMapH];
	public static final int[] renderMap = new int[tileMapW * tileMapH];
	public static final int[] xOffsetMap = new int[tileMapW * tileMapH];
	public static final int[] yOffsetMap = new int[tileMapW * tileMapH];
	/**
	 * Copy of tileMap taken by generateVentilation and written back by exitVentilation.
	 */
	public static final int[] ventMap = new int[tileMapW * tileMapH];
	/**
	 * Foliage art per tile, -1 for none. Entries sit in the open tile directly above a solid top.
	 */
	public static final int[] foliageMap = new int[tileMapW * tileMapH];
	/**
	 * Current foliage tilt. The next array holds the tilt it is moving toward, which doFoliage
	 * sets within ±32 and update steps toward.
	 */
	public static final int[] foliageRotateMap = new int[tileMapW * tileMapH];
	public static final int[] foliageRotateMapTarget = new int[tileMapW * tileMapH];
	/**
	 * Two buffers. Entities mark buffer 0 this frame through setBlockMapSolid, update copies
	 * buffer 0 into buffer 1 and clears it, and isBlockMapSolid reads buffer 1, so a mark is seen
	 * one frame after it was made.
	 */
	public static final int[][] blockMap = new int[2][tileMapW * tileMapH];
	/**
	 * Snapshot of the overworld tile and art maps. storeOverworld takes it and restoreOverworld
	 * copies it back.
	 */
	public static final int[] tileMapOverworldCopy = new int[tileMapW * tileMapH];
	public static final int[] tileMapOverworldRenderCopy = new int[tileMapW * tileMapH];
	/**
	 * Remaining hit points per tile. initNewLevel sets every tile to 12 and destroyTile subtracts
	 * from it.
	 */
	public static final int[] tileMapOverworldDestroy = new int[tileMapW * tileMapH];
	/**
	 * Fixed pools of 16 popups. A slot is free while its unused flag is true.
	 */
	public static final uimessages[] pickupMessages = new uimessages[16];
	public static final uimessages[] pickupNameHover = new uimessages[16];
	/**
	 * Pool of 512 enemy energy bars, reused by owner through addEnergyBar.
	 */
	public static final uienergybar[] enemyEnemybars = new uienergybar[256 * 2];
	/**
	 * Double-buffered collision boxes, 256 per buffer. Boxes are written into buffer
	 * currentColBoxArray, and isSolidBox reads the other buffer, which holds the boxes from the
	 * previous frame.
	 */
	public static final Rect[][] collisionBoxes = new Rect[2][256];
	/**
	 * Every entry is false, so the "already shown" test in setInstructions never blocks a hint.
	 * Only inInstructions keeps a second hint from replacing the current one.
	 */
	public static final boolean[] instructionSettings = new boolean[]{
		false,
		false,
		false,
		false,
		false,
		false,
		false
	};

	/**
	 * Builds the UI pools and collision rectangles, then resets the game. initNewGame reads
	 * myCanvas.activePlayer, so that player must exist before a World is constructed.
	 */
	public World() {
		inAnimation = false;

		uisignals = new uisignals[64];

		for (int i = 0; i < uisignals.length; i++) {
			uisignals[i] = new uisignals();
			uisignals[i].inUse = false;
		}

		for (int i = 0; i < pickupMessages.length; i++) {
			pickupMessages[i] = new uimessages();
			pickupMessages[i].unused = true;
		}

		for (int i = 0; i < enemyEnemybars.length; i++) {
			enemyEnemybars[i] = new uienergybar();
			enemyEnemybars[i].unused = true;
		}

		for (int i = 0; i < pickupNameHover.length; i++) {
			pickupNameHover[i] = new uimessages();
			pickupNameHover[i].unused = true;
		}

		// Must come after the pools are filled, because initNewLevel marks every pickup message,
		// name hover and energy bar as unused.
		initNewGame();
		
		instructionShown = new boolean[instructionSettings.length];
		for (int i = 0; i < instructionShown.length; i++) {
			instructionShown[i] = false;
		}

		// The rectangles have to exist before resetCollisionBoxes calls unset on every slot.
		for (int i = 0; i < collisionBoxes[0].length; i++) {
			collisionBoxes[0][i] = new Rect();
			collisionBoxes[1][i] = new Rect();
		}

		currentColBoxArray = 0;
		resetCollisionBoxes(currentColBoxArray);

		initCinematicBars();
	}

	/**
	 * Four clouds start at x 0, each at a random height offset from -64 and with a random leftward
	 * speed of at least 1.
	 */
	public static final void initClouds(){
		cloudX = new int[4];
		cloudY = new int[4];
		cloudSpeed = new int[4];

		for(int c = 0; c < cloudX.length; c++){
			cloudX[c] = 0;
			cloudY[c] = -64 + Globals.getRandomForcedUnseeded(72);
			cloudSpeed[c] = -(1 + Globals.getRandomForcedUnseeded(8));
		}
	}

	/**
	 * Places four foreground props at random across the screen width, starting 16 pixels above the
	 * bottom edge and pushed down by a random amount. Each gets a random tilt centred on 0 (the
	 * random value minus 8) and is mirrored on a 50 in 100 roll.
	 */
	public static final void initFrontScenery(){
		frontX = new int[4];
		frontY = new int[4];
		frontRotate = new int[4];
		frontFlipX = new boolean[4];

		for(int c = 0; c < frontX.length; c++){
			frontX[c] = Globals.getRandomForcedUnseeded(Render.width);
			frontY[c] = Render.height-16+Globals.getRandomForcedUnseeded(64);
			frontRotate[c] = Globals.getRandomForcedUnseeded(16)-8;
			frontFlipX[c] = false;
			if(Globals.getRandomForcedUnseeded(100) < 50){
				frontFlipX[c] = true;
			}
		}
	}

	/**
	 * Resets the run-wide state, including score, coins, the mission flags and the boss pool, and
	 * also resets the level state through initNewLevel. It then copies gore and screenshake
	 * preferences from the active player.
	 */
	public final void initNewGame() {
		score = 0;
		coins = 0;
		level = 0;
		showIntro = false;
		showCodeOfConduct = false;
		hasGeneral = false;
		hasGeneralOutdoors = false;
		hasBriefcase=false;
		forceNextStore=-1;
		didObjectivePopup = false;

		initNewLevel();

		lastPickupItem = -1;
		lastPickupItemDelay = -1;
		lockCameraY = -1;
		lockCameraX = -1;

		// Clears both block-map buffers so no blocking from a previous game carries into the first
		// frame.
		for (int i = 0; i < blockMap[0].length; i++) {
			blockMap[0][i] = 0;
			blockMap[1][i] = 0;
		}

		restoreOnNextDoor = -1;

		endBossAvailable = new boolean[5];
		for (int i = 0; i < endBossAvailable.length; i++) {
			endBossAvailable[i] = true;
		}

		PREF_GOREAMOUNT = myCanvas.activePlayer.pref_GoreAmount;
		PREF_SCREENSHAKE = myCanvas.activePlayer.pref_ScreenShake;

		missionAlphaFade = 0;
		missionAlphaFadeTarget = 0;
	}

	/**
	 * Resets everything that must not carry over from one level to the next: alarm, sound
	 * requests, popups, clouds, foreground props and tile damage.
	 */
	public final void initNewLevel() {
		doGameOver = false;
		doLevelDone = false;
		doContinue = false;
		gameOverdelay = 64;
		isSecurityAlarm = false;
		isPlayerDetected = false;
		securityAlarmLevel = 0;
		securityAlarmLevelLowest = 0;
		securityAlarmLevelTrigger = false;
		securityGuardTriggerCountdown = 0;
		securityAlarmTriggedAtLeastOnce = false;
		slowmotion = 0;
		doSlowmotion = 0;
		isNightTime = false;
		hasRotatingFoliage = false;
		exitLevel = false;
		foliageRate = 30;
		waterFallChance = 70;
		waterFallSplitChance = 50;
		waterPoolChance = 100;
		moveThroughDoor = false;
		inDoors = false;
		inPopup=false;
		inVents = false;
		doChopperSound = false;
		doMachinegunSound = false;
		doFootstepsSound = false;
		doExplosion = false;
		doThumpSound = false;
		doTankSound = false;
		doLaserSound = false;
		doServoSound = false;
		doPushStone = false;
		doSandworm = false;
		doAlarmSound = 0;
		doTyping = false;
		doRain = false;
		doShortCircuitSound = false;
		doFlamethrower = 0;

		lastDoor = new EntitySprite();

		waterStreams = new int[3];

		// Every tile starts with 12 hit points. Outdoors destroyTile subtracts energy >> 1 per
		// hit, so a sprite with energy 8 removes 4 points and breaks the tile on its third hit.
		for (int x = 0; x < tileMapW; x++) {
			for (int y = 0; y < tileMapH; y++) {
				tileMapOverworldDestroy[(y * tileMapW) + x] = 12;
			}
		}

		maxBossenergy = 0;
		inBossfight = false;

		for (int i = 0; i < pickupMessages.length; i++) {
			pickupMessages[i].unused = true;
		}

		for (int i = 0; i < pickupNameHover.length; i++) {
			pickupNameHover[i].unused = true;
		}

		for (int i = 0; i < enemyEnemybars.length; i++) {
			enemyEnemybars[i].unused = true;
		}

		hasClouds = true;
		hasRain = false;
		initClouds();
		initFrontScenery();

		towerCompleted = 0;
		totalBullets = 0;
		totalBulletsHit = 0;

		lastTreeX = -4;
		lastVentX = -1;
		lastVentY = -1;

		itemType = -1;
		lastPopupShop = -1;
		itemTypeLast = -1;

		announceDelay = -1;
		announceMessage = -1;

		inPlayerTalk = -1;

		isSystemsDisabledCountdown = 0;
	}

	/**
	 * Selects world ID and loads its background into sprites[1] as a mipmapped libGDX Texture. IDs
	 * past the WORLD_DIFFICULTY table get difficulty 0. The default background depends on
	 * hasDaylight and hasRain, so those must be set before the call. world is assigned first
	 * because WorldHasFeature reads it.
	 */
	public final void loadWorld(int ID) {
		world = ID;

		if (world > Globals.WORLD_DIFFICULTY.length - 1) {
			worldDifficulty = 0;
		} else {
			worldDifficulty = Globals.WORLD_DIFFICULTY[world];
		}

		switch (world) {
			case Globals.WORLD_THEWOODS:
				myCanvas.sprites[1] = new Texture(Gdx.files.internal("back02.png"), true);
				break;
			case Globals.WORLD_ARCTIC:
				myCanvas.sprites[1] = new Texture(Gdx.files.internal("back03.png"), true);
				break;
			case Globals.WORLD_EGYPT:
				myCanvas.sprites[1] = new Texture(Gdx.files.internal("back04.png"), true);
				break;
			case Globals.WORLD_ALIEN:
			case Globals.WORLD_PHATT:
				myCanvas.sprites[1] = new Texture(Gdx.files.internal("back05.png"), true);
				break;
			case Globals.WORLD_PLUMBER:
				myCanvas.sprites[1] = new Texture(Gdx.files.internal("back10.png"), true);
				break;
			case Globals.WORLD_DUNGEONS:
				myCanvas.sprites[1] = new Texture(Gdx.files.internal("back11.png"), true);
				break;
			case Globals.WORLD_GUNSLUGSHQ:
				myCanvas.sprites[1] = new Texture(Gdx.files.internal("back12.png"), true);
				break;
			default:
				if (hasDaylight) {
					if (hasRain) {
						myCanvas.sprites[1] = new Texture(Gdx.files.internal("back01b.png"), true);
					} else {
						myCanvas.sprites[1] = new Texture(Gdx.files.internal("back01c.png"), true);
					}
				} else {
					myCanvas.sprites[1] = new Texture(Gdx.files.internal("back01.png"), true);
				}
				break;
		}

		hasFoliage = (WorldHasFeature(Globals.world_HasFoliage) || WorldHasFeature(Globals.world_HasRandomFoliage));
		hasRotatingFoliage = (WorldHasFeature(Globals.world_HasRotatingFoliage));
		hasHouseJunk = WorldHasFeature(Globals.world_HasIndoorFoliage);
	}

	/**
	 * Saves the overworld tile and art maps and then fills tileMap with -1, ready for a building
	 * to be generated. Foliage and damage maps are not saved here.
	 */
	public final void storeOverworld() {
		for (int i = 0; i < tileMap.length; i++) {
			tileMapOverworldCopy[i] = tileMap[i];
			tileMapOverworldRenderCopy[i] = renderMap[i];
			tileMap[i] = -1;
		}
	}

	/**
	 * Clears all art and foliage layers: art and foliage become -1, and both tilt maps become 0.
	 * The literals 196 and 132 match tileMapW and tileMapH.
	 */
	public static final void clearRendermap() {
		int x, y;

		for (x = 0; x < 196; x++) {
			for (y = 0; y < 132; y++) {
				renderMap[(y * 196) + x] = -1;
				foliageMap[(y * 196) + x] = -1;
				foliageRotateMap[(y * 196) + x] = 0;
				foliageRotateMapTarget[(y * 196) + x] = 0;
			}
		}
	}

	/**
	 * Copies back only the tile and art maps saved by storeOverworld.
	 */
	public final void restoreOverworld() {
		for (int i = 0; i < tileMap.length; i++) {
			tileMap[i] = tileMapOverworldCopy[i];
			renderMap[i] = tileMapOverworldRenderCopy[i];
		}
	}

	/**
	 * Moves the camera each frame. Starting from the unshaken offset, it finds a target point for
	 * the current mode (level done, takeover or player) and moves a quarter of the way toward it,
	 * at most 8 pixels per axis. It then clamps to the map, applies any lock, stores the result as
	 * the steady offset and finally adds shake.
	 */
	public final void handleCamera(PlayerEntity player) {
		int cx, cy;

		int tx, ty;

		offsetX = steadyOffsetX;
		offsetY = steadyOffsetY;

		// At level end, the target follows forceCameraX/Y with a 32-pixel dead zone: the target
		// only moves when the forced point lies more than 32 pixels away, and then it lands 32
		// pixels short of that point.
		if (doLevelDone) {
			int currentCamX = forceCameraX;
			int currentCamY = forceCameraY;

			if (currentCamX < (cameraTargetX - 32)) {
				currentCamX += 32;
				cameraTargetX = currentCamX;
			} else if (currentCamX > (cameraTargetX + 32)) {
				currentCamX -= 32;
				cameraTargetX = currentCamX;
			}
			if (currentCamY < (cameraTargetY - 32)) {
				currentCamY += 32;
				cameraTargetY = currentCamY;
			} else if (currentCamY > (cameraTargetY + 32)) {
				currentCamY -= 32;
				cameraTargetY = currentCamY;
			}

			cx = ((cameraTargetX - (Render.width >> 1)) - offsetX) >> 2;
			cy = ((cameraTargetY - (Render.height >> 1)) - offsetY) >> 2;

		} else if (CameraTakeOver) {
			CameraBackOnPlayers = false;
			cx = ((cameraTargetX - (Render.width >> 1)) - offsetX) >> 2;
			cy = ((cameraTargetY - (Render.height >> 1)) - offsetY) >> 2;

			// Steps are a quarter of the remaining distance, so ±4 steps means the camera is
			// within about 20 pixels of the target.
			if (cx < -4 || cx > 4 || cy < -4 || cy > 4) {
				CameraTakeOverDelayFrame = 2;
			}

			if ((cx >= -4 && cx <= 4 && cy >= -4 && cy <= 4)) {
				cameraAtTarget = true;
			} else {
				// A target up or to the left counts as reached once the offset sits at the
				// 16-pixel edge, because clamping would stop the camera from getting any closer.
				if ((cx < 0 && offsetX <= 16) || (cy < 0 && offsetY <= 16)) {
					cameraAtTarget = true;
				} else {
					cameraAtTarget = false;
				}
			}

		} else {
			// The player's horizontal centre is 8 pixels right of x. The target only moves once
			// that point leaves a ±32-pixel window, and then it trails the player by 32 pixels.
			// For example, with the target at 500 and the player centre at 460, 460 is below 468,
			// so the target becomes 492.
			tx = player.x + 8;
			ty = player.y;

			int currentCamX = cameraTargetX;
			int currentCamY = cameraTargetY;

			if (tx < currentCamX - 32) {
				tx += 32;
				cameraTargetX = tx;
			} else {
				currentCamX += 32;
				if (tx > currentCamX) {
					tx -= 32;
					cameraTargetX = tx;
				}
			}
			if (ty < currentCamY - 32) {
				ty += 32;
				cameraTargetY = ty;
			} else {
				currentCamY += 32;
				if (ty > currentCamY) {
					ty -= 32;
					cameraTargetY = ty;
				}
			}

			// A quarter of the distance from the current offset to the offset that would centre
			// the target. For example, 100 pixels away gives 25, which the clamp below cuts to 8.
			cx = ((cameraTargetX - (Render.width >> 1)) - offsetX) >> 2;
			cy = ((cameraTargetY - (Render.height >> 1)) - offsetY) >> 2;

		}

		if (cx < -8) {
			cx = -8;
		} else if (cx > 8) {
			cx = 8;
		}
		if (cy < -8) {
			cy = -8;
		} else if (cy > 8) {
			cy = 8;
		}

		offsetX += cx;
		offsetY += cy;

		// Keeps the left 16 pixels, one tile column, always out of view.
		if (offsetX < 16) {
			offsetX = 16;
		}

		if (!inDoors) {
			if (!doLevelDone) {
				// Outdoors the right limit is the generated width in pixels minus the screen
				// width. At level end this limit is lifted, so the camera can follow a forced
				// target past it.
				if (offsetX > ((overWorldMaxWidth * 16) - Render.width)) {
					offsetX = ((overWorldMaxWidth * 16) - Render.width);
				}
			}
			if (offsetY < 0) {
				offsetY = 0;
			}
			if (offsetY > (2112 - Render.height)) {
				offsetY = (2112 - Render.height);
			}
		} else {
			// Indoors the limits are the full map size: 196 × 16 = 3136 pixels wide and 132 × 16 =
			// 2112 pixels tall.
			if (offsetX > (3136 - Render.width)) {
				offsetX = (3136 - Render.width);
			}
			if (offsetY < 0) {
				offsetY = 0;
			}
			if (offsetY > (2112 - Render.height)) {
				offsetY = (2112 - Render.height);
			}
		}

		// A lock overrides both the easing and the clamping. Either branch sets the offset equal
		// to the lock value.
		if (lockCameraY >= 0) {
			if (offsetY < lockCameraY) {
				offsetY = lockCameraY;
			} else if (offsetY > lockCameraY) {
				offsetY = lockCameraY;
			}
		}
		if (lockCameraX >= 0) {
			if (offsetX < lockCameraX) {
				offsetX = lockCameraX;
			} else if (offsetX > lockCameraX) {
				offsetX = lockCameraX;
			}
		}

		steadyOffsetX = offsetX;
		steadyOffsetY = offsetY;

		// Shake is scaled by the player's preference. For example, shakeHorizontal 10 with
		// PREF_SCREENSHAKE 2 adds 10 / 100 × 16 = 1.6, which the int cast truncates to a 1-pixel
		// change for a positive offset.
		offsetX = (int) (offsetX + ((shakeHorizontal / 100f) * (8 * PREF_SCREENSHAKE)));
		offsetY = (int) (offsetY + ((shakeVertical / 100f) * (8 * PREF_SCREENSHAKE)));
	}

	/**
	 * Snaps the camera so that the point 8 pixels right of and 20 pixels above the player's x/y is
	 * centred on screen. It also sets the target to that point so the next handleCamera does not
	 * pull away. Clamping happens on the next handleCamera.
	 */
	public static final void focusCameraOnPlayer(PlayerEntity player) {
		int x, y;

		x = (player.x + 8) - (Render.width >> 1);
		y = (player.y - 20) - (Render.height >> 1);

		offsetX = x;
		offsetY = y;
		steadyOffsetX = x;
		steadyOffsetY = y;

		cameraTargetX = player.x + 8;
		cameraTargetY = player.y - 20;
	}

	/**
	 * Sets the top-left offset directly. cameraTargetX/Y are left unchanged, so the next
	 * handleCamera eases back toward the old target.
	 */
	public static final void focusCameraOn(int x, int y) {
		offsetX = x;
		steadyOffsetX = x;
		offsetY = y;
		steadyOffsetY = y;
	}

	/**
	 * Pushes the foliage at tile x,y by half of amount, keeping the target tilt within ±32.
	 * Nothing happens unless the world has rotating foliage or if the tile is off the map.
	 */
	public static final void doFoliage(int x, int y, int amount) {
		if (!hasRotatingFoliage) {
			return;
		}
		if (x < 0 || y < 0 || x > (196 - 1) || y > (132 - 1)) {
			return;
		}
		int val = foliageRotateMapTarget[x + (y * 196)];
		val += amount >> 1;
		if (val > 32) {
			val = 32;
		} else if (val < -32) {
			val = -32;
		}
		foliageRotateMapTarget[x + (y * 196)] = val;
	}

	/**
	 * Sets how long and how hard the world shakes. update lowers the strength by 1 on every second
	 * frame of the duration. Unknown ids fall through to the mild setting.
	 */
	public static final void setScreenshake(int modeID) {
		switch (modeID) {
			case shakeNormal:
				worldShakeDuration = 16;
				worldShakeStrength = 16;
				break;
			case shakeHeavy:
				worldShakeDuration = 32;
				worldShakeStrength = 32;
				break;
			case shakeHuge:
				worldShakeDuration = 32;
				worldShakeStrength = 64;
				break;
			default:
			case shakeMild:
				worldShakeDuration = 6;
				worldShakeStrength = 4;
				break;

		}
	}

	/**
	 * update resets Render.zoomTarget to 1 at the start of every frame, so a zoom holds only while
	 * this is called every frame.
	 */
	public static final void setZoom(float z) {
		Render.zoomTarget = z;
		zoomBackDelay = 96;
	}

	/**
	 * Advances the world by one frame. Cinematic bars and the block-map swap come first. Then come
	 * timers, alarm decay, shake, the fades of the chapter title, announcement, player talk and
	 * mission panel, then sound requests, the item popup, clouds, water scroll, the
	 * collision-buffer swap and foliage swing.
	 */
	public final void update(PlayerEntity player) {
		if (lastPickupItemDelay > 0) {
			lastPickupItemDelay--;
		}

		updateCinematicBars();

		// Moves last frame's blocking marks into the read buffer and clears the write buffer for
		// this frame.
		for (int i = 0; i < blockMap[0].length; i++) {
			blockMap[1][i] = blockMap[0][i];
			blockMap[0][i] = 0;
		}

		// Cleared every frame. setInformation has to supply the avatar again on each frame the
		// popup should stay up.
		itemAvatar = null;
		if (doSlowmotion > 0) {
			doSlowmotion--;
			slowmotion = 3;
		} else {
			slowmotion = 0;
		}

		gameloopH = Render.height;
		gameloopW = Render.width;

		worldAge++;
		if (CameraTakeOverDelayFrame > 0) {
			CameraTakeOverDelayFrame--;
		}

		if (CameraTakeOverCountdown > 0) {
			CameraTakeOverCountdown--;
			CameraTakeOver = true;
		} else {
			CameraTakeOver = false;
			CameraBackOnPlayers = false;
		}

		Render.zoomTarget = 1f;
		// Every third frame the meter drops by one toward its floor. Once it sits on the floor,
		// the trigger latch is released so the next time the meter hits 100 the floor rises again.
		if (worldAge % 3 == 0) {
			if (securityAlarmLevel > securityAlarmLevelLowest) {
				securityAlarmLevel--;
				if (securityAlarmLevel < 76) {
					isSecurityAlarm = false;
					isPlayerDetected = false;
				}
			} else {
				securityAlarmLevel = securityAlarmLevelLowest;
				securityAlarmLevelTrigger = false;
			}
		}
		if (isSecurityAlarm) {
			if (isSystemsDisabledCountdown > 0) {
				isSecurityAlarm = false;
				isPlayerDetected = false;
			}
		}

		// Worlds 7 and up have no alarm sound, and increaseSecurityAlarm ignores them as well.
		if (isSecurityAlarm && world < 7) {
			if (doAlarmSound == 0) {
				Audio.playSound(Audio.FX_ALARM);
			}
			doAlarmSound++;
			if (doAlarmSound > 179) {
				doAlarmSound = 0;
			}
		} else {
			doAlarmSound = 0;
		}

		shakeVertical = 0;
		shakeHorizontal = 0;
		// Random shake centred on zero. For example, strength 16 gives a random value minus 8.
		if (worldShakeDuration > 0) {
			worldShakeDuration--;

			if ((worldShakeDuration % 2) == 0) {
				worldShakeStrength--;
			}
			shakeVertical = Globals.getRandomForcedUnseeded(worldShakeStrength) - (worldShakeStrength >> 1);
			shakeHorizontal = Globals.getRandomForcedUnseeded(worldShakeStrength) - (worldShakeStrength >> 1);
		}
		// Title opacity moves by 4 per frame, so 0 to 255 takes 64 frames. Once at target,
		// chapterDelay counts down, and when it reaches 0 the title fades out.
		if (chapterAlpha < chapterAlphaTarget) {
			chapterAlpha += 4;
			if (chapterAlpha >= chapterAlphaTarget) {
				chapterAlpha = chapterAlphaTarget;
			}
		} else if (chapterAlpha > chapterAlphaTarget) {
			chapterAlpha -= 4;
			if (chapterAlpha <= chapterAlphaTarget) {
				chapterAlpha = chapterAlphaTarget;
			}
		} else {
			if (chapterDelay > 0) {
				chapterDelay--;
				if (chapterDelay == 0) {
					chapterAlphaTarget = 0;
				}
			}
		}

		// Waits until the typed text has fully appeared before counting down the delay. The
		// listener field is cleared before onDone runs, so the callback fires only once.
		if (announceTextSlowtickerLength >= announceTextLength) {
			if (announceDelay > 0) {
				announceDelay--;
			} else {
				if (announceListener != null) {
					FaderListener doneListener = announceListener;
					announceListener = null;
					doneListener.onDone();
				}
				announceMessage = -1;
			}
		}

		if (playerTalkSlowtickerLength >= playerTalkLength) {
			if (playerTalkDelay > 0) {
				playerTalkDelay--;
			} else {
				inPlayerTalk = -1;
			}
		}

		if (isSystemsDisabledCountdown > 0) {
			isSystemsDisabledCountdown--;
		}

		// Fading in restarts the 128-frame hold. When a fade-out reaches 0, every mission of this
		// world loses its updated mark, so only missions changed after that are highlighted next
		// time.
		if (missionAlphaFade > missionAlphaFadeTarget) {
			missionAlphaFade -= 4;
			if (missionAlphaFade <= 0) {
				missionAlphaFade = 0;
				for (int j = 0; j < myCanvas.mySaveGame.gameMissions[world].length; j++) {
					myCanvas.mySaveGame.gameMissions[world][j].updated = false;
				}
			}
		} else if (missionAlphaFade < missionAlphaFadeTarget) {
			missionAlphaDelay = 128;
			missionAlphaFade += 4;
			if (missionAlphaFade >= missionAlphaFadeTarget) {
				missionAlphaFade = missionAlphaFadeTarget;
			}
		} else {
			if (missionAlphaDelay > 0) {
				missionAlphaDelay--;
				if (missionAlphaDelay == 0) {
					missionAlphaFadeTarget = 0;
				}
			}
		}

		if (doChopperSound) {
			Audio.playLoop(0);
			doChopperSound = false;
		} else {
			Audio.stopLoop(0);
		}
		if (doTyping) {
			Audio.playLoop(9);
			doTyping = false;
		} else {
			Audio.stopLoop(9);
		}
		if (doRain) {
			Audio.playLoop(10);
			doRain = false;
		} else {
			Audio.stopLoop(10);
		}

		if (doShortCircuitSound) {
			Audio.playSoundPitched(Audio.FX_SHORT);

			doShortCircuitSound = false;
		}

		if (doFootstepsSound) {
			Audio.playLoop(2);
			doFootstepsSound = false;
		} else {
			Audio.stopLoop(2);
		}

		if (doExplosion) {
			doExplosion = false;
			Audio.playSoundPitched(Audio.FX_EXPLOSION);
		}

		if (doThumpSound) {
			doThumpSound = false;
			Audio.playSoundPitched(Audio.FX_DROPLANDING);
		}

		if (doTankSound) {
			doTankSound = false;
			Audio.playLoop(3);
		} else {
			Audio.stopLoop(3);
		}

		if (doLaserSound) {
			doLaserSound = false;
			Audio.playLoop(5);
		} else {
			Audio.stopLoop(5);
		}

		if (doPushStone) {
			doPushStone = false;
			Audio.playLoop(6);
		} else {
			Audio.stopLoop(6);
		}

		if (doSandworm) {
			doSandworm = false;
			Audio.playLoop(7);
		} else {
			Audio.stopLoop(7);
		}

		if (doServoSound) {
			Audio.playSoundPitched(Audio.FX_SERVO);
			doServoSound = false;
		}

		if (doFlamethrower > 0) {
			doFlamethrower--;
			Audio.playLoop(4);
		} else if (doFlamethrower == 0) {
			Audio.stopLoop(4);
			doFlamethrower--;
		}

		if (doMachinegunSound) {
			Audio.playLoop(1);
			doMachinegunSound = false;
		} else {
			Audio.stopLoop(1);
		}

		// itemType is only at 0 or more on frames where setInformation or setPickupInformation
		// ran, and it is reset to -1 below. So the popup fades in while those calls keep coming
		// and fades out about 16 frames after they stop.
		if (itemType >= 0) {
			itemTypeLast = itemType;
			if (itemAlpha < 255) {
				itemAlpha += 16;
			}

			if (itemAlpha > 255) {
				itemAlpha = 255;
			}
		} else {
			if (itemAlpha > 0) {
				itemAlpha -= 16;
				if (itemAlpha <= 0) {
					itemAlpha = 0;
				}
			}
		}
		itemType = -1;

		if (hasClouds) {
			for (int i = 0; i < cloudX.length; i++) {
				cloudX[i] += cloudSpeed[i];
			}
		}

		// Three water layers scroll left at 1, 2 and 3 pixels per frame and wrap by 512, so each
		// offset stays between -512 and 0.
		waterStreams[0]--;
		waterStreams[1] -= 2;
		waterStreams[2] -= 3;

		if (waterStreams[0] < -512) {
			waterStreams[0] += 512;
		}
		if (waterStreams[1] < -512) {
			waterStreams[1] += 512;
		}
		if (waterStreams[2] < -512) {
			waterStreams[2] += 512;
		}
		// Flips the buffers: the boxes written last frame become the ones isSolidBox reads, and
		// the other buffer is cleared for this frame's boxes.
		currentColBoxArray = 1 - currentColBoxArray;
		resetCollisionBoxes(currentColBoxArray);

		// Each tilt moves one step per frame toward its target. On arrival the target flips sign
		// and halves, so a push swings and dies out. For example, a target of 20 goes on to -10,
		// 5, -2, 1 and finally 0.
		if (hasRotatingFoliage) {
			int x, y, v;
			for (x = 0; x < 196; x++) {
				for (y = 0; y < 132; y++) {
					v = foliageRotateMap[x + (y * 196)];
					int target = foliageRotateMapTarget[x + (y * 196)];
					if (v > target) {
						v--;
						if (v == target) {
							target = -(target >> 1);
						}
					} else if (v < target) {
						v++;
						if (v == target) {
							target = -(target >> 1);
						}
					}
					foliageRotateMapTarget[x + (y * 196)] = target;
					foliageRotateMap[x + (y * 196)] = v;
				}
			}
		}
		// Reset every frame. A boss has to report its energy again during the frame.
		currentBossenergy = -1;
	}

	/**
	 * Damages the tile at tile x,y with the hitting sprite's energy. Sprites with energy under 5
	 * do nothing, and the two-tile border is never touched. Outdoors only rows 0 to 10 can be
	 * damaged, at energy >> 1 per hit, and fullDestroy removes the tile at once. Indoors each hit
	 * costs the full energy, darkens the tile's art as it cracks, and spawns debris every time.
	 */
	public static final void destroyTile(int screenx, int screeny, EntitySprite sprite, boolean fullDestroy) {
		if (sprite.energy < 5) {
			return;
		}
		
		if(screenx<2 || screeny<2 || screenx>193 || screeny>129){
			return;
		}
		
		int t = getTile(screenx, screeny);
		// Undestroyable tiles, empty tiles, tiles below tSOLID and platforms (tENDSOLID) are never
		// damaged.
		if ((t == tUNDESTROYABLE) || (t < tSOLID) || (t == tENDSOLID)) {
			return;
		}
		if (!inDoors) {
			if (screeny > 10) {
				return;
			}
			tileMapOverworldDestroy[screenx + (screeny * tileMapW)] -= sprite.energy >> 1;
			
			if (fullDestroy) {
				tileMapOverworldDestroy[screenx + (screeny * tileMapW)] = 0;
			}
			
			int dx = (screenx << 4);
			int dy = (screeny << 4);
			
			FXEntityList.add(1, dx, dy, 3, null);
			
			if (tileMapOverworldDestroy[screenx + (screeny * tileMapW)] <= 0) {
				
				// Once a tile breaks, its foliage and the foliage of solid neighbours are cleared,
				// and those neighbours are skinned again so their edges match the new hole.
				tileMap[screenx + (screeny * tileMapW)] = 0;
				foliageMap[screenx + ((screeny - 1) * tileMapW)] = -1;
				// remove foliage and grass around
				renderMap[screenx + (screeny * tileMapW)] = -1;
				if (isSolid(screenx, screeny + 1, true)) {
					// bottom tile
					foliageMap[screenx + (screeny * tileMapW)] = -1;
					skinTile(screenx, screeny + 1);
				}
				if (isSolid(screenx + 1, screeny + 1, true)) {
					// bottom right
					foliageMap[(screenx + 1) + (screeny * tileMapW)] = -1;
					skinTile(screenx + 1, screeny + 1);
				}
				if (isSolid(screenx - 1, screeny + 1, true)) {
					// bottom left
					foliageMap[(screenx - 1) + (screeny * tileMapW)] = -1;
					skinTile(screenx - 1, screeny + 1);
				}
				
				if (isSolid(screenx, screeny - 1, true)) {
					// top tile
					foliageMap[screenx + ((screeny - 2) * tileMapW)] = -1;
					skinTile(screenx, screeny - 1);
				}
				if (isSolid(screenx - 1, screeny, true)) {
					// left tile
					foliageMap[(screenx - 1) + ((screeny - 1) * tileMapW)] = -1;
					skinTile(screenx - 1, screeny);
				}
				if (isSolid(screenx + 1, screeny, true)) {
					// right tile
					foliageMap[(screenx + 1) + ((screeny - 1) * tileMapW)] = -1;
					skinTile(screenx + 1, screeny);
				}
				FXEntityList.add(1, dx, dy, 3, null);
				FXEntityList.add(1, dx + 8, dy, 3, null);
				FXEntityList.add(1, dx + 8, dy + 8, 3, null);
				FXEntityList.add(1, dx, dy + 8, 3, null);
				Audio.playSoundPitched(Audio.FX_DEBRISDIRT);
			}

		} else {
			// Each 4 points of damage adds 30 to the art index. For example, 12 points with energy
			// 8 leaves 4: the loop runs for 12 and 8, adding 60. The tile breaks once the index
			// reaches 96.
			int oldrender = renderMap[screenx + (screeny * tileMapW)];
			int pointsBefore = tileMapOverworldDestroy[screenx + (screeny * tileMapW)];
			tileMapOverworldDestroy[screenx + (screeny * tileMapW)] -= sprite.energy;

			int pointsLeft = tileMapOverworldDestroy[screenx + (screeny * tileMapW)];
			while (pointsBefore > pointsLeft) {
				oldrender += 30;
				pointsBefore -= 4;
			}

			if (oldrender >= 96) {
				tileMap[screenx + (screeny * tileMapW)] = 0;

				if (screeny > 0) {
					foliageMap[screenx + ((screeny - 1) * 196)] = -1;
				}
				if (isSolid(screenx, screeny + 1, true)) {
					// bottom tile
					foliageMap[screenx + (screeny * 196)] = -1;
					skinTile(screenx, screeny + 1);
				}
				if (isSolid(screenx + 1, screeny + 1, true)) {
					// bottom right
					foliageMap[(screenx + 1) + (screeny * 196)] = -1;
					skinTile(screenx + 1, screeny + 1);
				}
				if (isSolid(screenx - 1, screeny + 1, true)) {
					// bottom left
					foliageMap[(screenx - 1) + (screeny * 196)] = -1;
					skinTile(screenx - 1, screeny + 1);
				}

				if (isSolid(screenx, screeny - 1, true)) {
					// top tile
					foliageMap[screenx + ((screeny - 2) * 196)] = -1;
					skinTile(screenx, screeny - 1);
				}
				if (isSolid(screenx - 1, screeny, true)) {
					// left tile
					foliageMap[(screenx - 1) + ((screeny - 1) * 196)] = -1;
					skinTile(screenx - 1, screeny);
				}
				if (isSolid(screenx + 1, screeny, true)) {
					// right tile
					foliageMap[(screenx + 1) + ((screeny - 1) * 196)] = -1;
					skinTile(screenx + 1, screeny);
				}

				int dx = (screenx << 4);
				int dy = (screeny << 4);

				FXEntityList.add(1, dx, dy, 3, null);
				FXEntityList.add(1, dx + 8, dy, 3, null);
				FXEntityList.add(1, dx + 8, dy + 8, 3, null);
				FXEntityList.add(1, dx, dy + 8, 3, null);

				Audio.playSoundPitched(Audio.FX_DEBRISDIRT);
				oldrender = -1;
			}

			int dx = (screenx << 4) + 8;
			int dy = (screeny << 4) + 8;
			int p;

			// Debris flies away from the hitter. If the sprite moves right, the debris spawns one
			// tile to the left and flies left; if it moves left, it spawns 17 pixels to the right
			// and flies right.
			int dir = -1;
			if (sprite.xSpeed > 0) {
				dx -= 16;
			} else {
				dir = 1;
			}
			if (sprite.xSpeed < 0) {
				dx += 17;
				dir = 1;
			}

			// Sprites wider than 24 pixels throw a larger monster piece and four debris particles,
			// while smaller ones throw one of each.
			if (sprite.w > 24) {
				MonsterEntityList.add(7, dx, dy, (16 + (Globals.getRandomForcedUnseeded(16))), null);
				for (int i = 0; i < 4; i++) {
					p = FXEntityList.add(1, dx, dy, 2, null);
					if (p >= 0) {
						if (dir < 0) {
							FXEntityList.myList[p].xSpeed = -(FXEntityList.myList[p].getMyRandomValue(4) << 4);
						} else {
							FXEntityList.myList[p].xSpeed = (FXEntityList.myList[p].getMyRandomValue(4) << 4);
						}
					}
				}
			} else {
				MonsterEntityList.add(7, dx, dy, (4 + (Globals.getRandomForcedUnseeded(8))), null);
				p = FXEntityList.add(1, dx, dy, 2, null);
				if (p >= 0) {
					if (dir < 0) {
						FXEntityList.myList[p].xSpeed = -(FXEntityList.myList[p].getMyRandomValue(4) << 4);
					} else {
						FXEntityList.myList[p].xSpeed = (FXEntityList.myList[p].getMyRandomValue(4) << 4);
					}
				}
			}
			Audio.playSoundPitched(Audio.FX_DEBRISDIRT);

			// Stores the cracked art index, or -1 if the tile broke.
			renderMap[screenx + (screeny * tileMapW)] = oldrender;
		}
	}

	/**
	 * Tiles off the map read as tSOLID, so entities treat the map edge as a wall.
	 */
	public static final int getTile(int x, int y) {
		if (x < 0 || y < 0 || x >= tileMapW || y >= tileMapH) {
			return tSOLID;
		}
		return tileMap[x + (y * tileMapW)];
	}

	/**
	 * Off-map cells read as -1, meaning no art.
	 */
	public static final int getTileRenderMap(int x, int y) {
		if (x < 0 || y < 0 || x >= tileMapW || y >= tileMapH) {
			return -1;
		}
		return renderMap[x + (y * tileMapW)];
	}

	/**
	 * Writes a tile kind and silently ignores coordinates off the map.
	 */
	public static final void put(int x, int y, int id) {
		if (x < 0 || y < 0 || x >= tileMapW || y >= tileMapH) {
			return;
		}
		int at = x + (y * 196);
		if (at < 0) {
			return;
		}
		tileMap[at] = id;
	}

	public static final void putRendermap(int x, int y, int id) {
		if (x < 0 || y < 0 || x >= tileMapW || y >= tileMapH) {
			return;
		}
		int at = x + (y * 196);
		if (at < 0) {
			return;
		}
		renderMap[at] = id;
	}

	/**
	 * Fills a w × h block starting at x,y, skipping cells off the map. The other putarea helpers
	 * use it to carve rooms and platforms.
	 */
	public static final void putarea(int x, int y, int w, int h, int id) {
		for (int xx = x; xx < x + w; xx++) {
			for (int yy = y; yy < y + h; yy++) {
				if (xx >= 0 && yy >= 0 && xx < 196 && yy < 132) {
					tileMap[xx + (yy * 196)] = id;
				}
			}
		}
	}

	/**
	 * Returns false as soon as an in-map tile of 0 or less is found. Column 0, row 0 and cells off
	 * the map are skipped, so an area lying wholly outside returns true.
	 */
	public static final boolean isSolidArea(int x, int y, int w, int h, boolean fromAbove) {
		for (int xx = x; xx < x + w; xx++) {
			for (int yy = y; yy < y + h; yy++) {
				if (xx > 0 && yy > 0 && xx < 196 && yy < 132) {
					if (tileMap[xx + (yy * 196)] <= 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Any non-zero tile, including an unresolved marker, counts as blocking. Column 0, row 0 and
	 * off-map cells are skipped.
	 */
	public static final boolean isClearOfSolids(int x, int y, int w, int h) {
		for (int xx = x; xx < x + w; xx++) {
			for (int yy = y; yy < y + h; yy++) {
				if (xx > 0 && yy > 0 && xx < 196 && yy < 132) {
					if (tileMap[xx + (yy * 196)] != tEMPTY) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * True when more than half of the area is tiles 2 to 4. For example, a 4 × 4 area needs at
	 * least 9 such tiles.
	 */
	public static final boolean isAreaDense(int x, int y, int w, int h) {
		int tiles = (w * h) >> 1;
		int count = 0;

		int t;
		for (int xx = x; xx < x + w; xx++) {
			for (int yy = y; yy < y + h; yy++) {
				if (xx > 0 && yy > 0 && xx < 196 && yy < 132) {
					t = tileMap[xx + (yy * 196)];
					if (t >= 2 && t <= 4) {
						count++;
					}
				}
			}
		}

		return count > tiles;
	}

	/**
	 * Above the map (y below 0), outdoors counts as open sky, while indoors it counts as a
	 * ceiling. Any other off-map cell is solid. In-map tiles 2 to 4 are solid.
	 */
	public static final boolean isSolid(int screenx, int screeny, boolean fromAbove) {
		if (screeny < 0) {
			if (!inDoors) {
				return false;
			}
		}
		
		if (screenx < 0 || screeny < 0 || screenx > (tileMapW - 1) || screeny > (tileMapH - 1)) {
			return true;
		}
		int t = tileMap[screenx + (screeny * tileMapW)];

		if ((t >= tSOLID && t <= tENDSOLID)) {
			return true;
		}
		return false;
	}

	/**
	 * Outdoors, rows below the map read as open. Column 0 and any other off-map cell are solid.
	 * With fromAbove, platforms (tENDSOLID) count as solid; without it only tiles 2 and 3 do.
	 */
	public static final boolean isSolidTile(int screenx, int screeny, boolean fromAbove) {
		if (screeny > 131) {
			if (!inDoors) {
				return false;
			}
		}
		
		if (screenx <= 0 || screeny < 0 || screenx >= 196 || screeny >= 132) {
			return true;
		}
		int max;
		if (fromAbove) {
			max = tENDSOLID;
		} else {
			max = tUNDESTROYABLE;
		}
		return (tileMap[screenx + (screeny * 196)] >= tSOLID && tileMap[screenx + (screeny * 196)] <= max);
	}

	/**
	 * Reads the previous frame's marks from buffer 1. Off-map cells follow the same rules as
	 * isSolid.
	 */
	public static final boolean isBlockMapSolid(int screenx, int screeny) {
		if (screeny < 0) {
			if (!inDoors) {
				return false;
			}
		}

		if (screenx <= 0 || screeny < 0 || screenx >= 196 || screeny >= 132) {
			return true;
		}
		int t = blockMap[1][screenx + (screeny * 196)];
		return (t != 0);
	}

	/**
	 * Marks a cell in the buffer for the current frame. Column 0 and off-map cells are ignored.
	 */
	public static final void setBlockMapSolid(int x, int y) {
		if (x <= 0 || y < 0 || x >= 196 || y >= 132) {
			return;
		}
		blockMap[0][x + (y * 196)] = 1;
	}

	/**
	 * Chooses art for every tile. Indoors it then draws up to a random number of vertical
	 * decorations, using art 55 and 56 stacked from floor to ceiling. Last it scatters foliage
	 * through addFoliage.
	 */
	public static final void skinIt() {
		int x, y;

		for (x = 0; x < tileMapW; x++) {
			for (y = 0; y < tileMapH; y++) {
				skinTile(x, y);
			}
		}

		if (inDoors) {
			// scatter a few vertical decorations from floor up to the ceiling
			int columnsLeft = Globals.getRandomForcedUnseeded(16)+8;
			int px = Globals.getRandomForcedUnseeded(8)+2;
			int py = Globals.getRandomForcedUnseeded(8)+2;
			// The scan starts at a random spot near the top-left. Whenever it finds an empty tile,
			// it drops to the floor below it, then looks up for the ceiling. A column is only
			// drawn if the ceiling is not a platform, and the scan then skips 8 to 11 tiles.
			// Dropping to the floor always stops because isSolidTile treats rows below the map as
			// solid indoors. Reaching column 192 wraps the scan and moves it further down.
			while (columnsLeft > 0 && py < 132) {
				if (getTile(px, py) == tEMPTY) {
					while (isSolidTile(px, py, true) == false) {
						py++;
					}
					int y2 = py - 1;
					int ceiling = y2;
					while (isSolidTile(px, ceiling, true) == false) {
						ceiling--;
					}
					if (getTile(px, ceiling) != tENDSOLID) {
						while (isSolidTile(px, y2, true) == false) {
							renderMap[px + (y2 * 196)] = 55 + Globals.getRandomForcedUnseeded(2);
							y2--;
						}
						px += Globals.getRandomForcedUnseeded(4)+8;
						columnsLeft--;
					}
				}
				px += 1 + Globals.getRandomForcedUnseeded(4);
				if (px > 192) {
					px = 2 + Globals.getRandomForcedUnseeded(4);
					py += 3 + Globals.getRandomForcedUnseeded(8);
				}
			}

		}

		addFoliage();
	}

	/**
	 * For every solid tile with open space above and solid ground below, places foliage art 24 to
	 * 26 in the tile above. It fires on a 30 in 100 roll, or every time outdoors in worlds without
	 * random foliage. Indoors it only runs when the world has house junk.
	 */
	public static final void addFoliage() {
		if ((!inDoors && hasFoliage) || (inDoors && hasHouseJunk)) {
			int x, y;
			for (x = 0; x < (tileMapW - 0); x++) {
				for (y = 1; y < (tileMapH - 1); y++) {
					if (isSolidTile(x, y, false)) {
						if (!isSolid(x, y - 1, false) && isSolid(x, y + 1, false)) {
							if (Globals.getRandomForcedUnseeded(100) < 30 || !WorldHasFeature(Globals.world_HasRandomFoliage) && inDoors == false) {
								foliageMap[x + ((y - 1) * tileMapW)] = 24 + Globals.getRandomForcedUnseeded(3);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Picks art for one tile from its neighbours and writes offset + art into renderMap, where the
	 * offset is 30 indoors. Only tile values 1 to 4 get art; empty tiles and markers above
	 * tENDSOLID are skipped.
	 */
	public static final void skinTile(int screenx, int screeny) {
		int offset = 0;
		if (inDoors) {
			offset = 30;
		}
		if (screenx < 0 || screeny < 0 || screenx > 195 || screeny > 131) {
			return;
		}
		
		if (getTile(screenx, screeny) == tEMPTY || getTile(screenx, screeny) > tENDSOLID) {
			return;
		}
		// Platforms use art 14 to 17. With platforms on both sides the art is 15, with one only on
		// the left it is 16, and with an open left and a platform on the right it is 14; anything
		// else is 17. A platform directly below a tSOLID tile is cleared, because it would never
		// be reachable from above.
		if (getTile(screenx, screeny) == tENDSOLID) {
			if (getTile(screenx - 1, screeny) == tENDSOLID) {
				if (getTile(screenx + 1, screeny) == tENDSOLID) {
					renderMap[screenx + (screeny * 196)] = offset + 15;
				} else {
					renderMap[screenx + (screeny * 196)] = offset + 16;
				}
			} else if (getTile(screenx - 1, screeny) < tSOLID) {
				if (getTile(screenx + 1, screeny) == tENDSOLID) {
					renderMap[screenx + (screeny * 196)] = offset + 14;
				} else {
					renderMap[screenx + (screeny * 196)] = offset + 17;
				}
			} else {
				renderMap[screenx + (screeny * 196)] = offset + 17;
			}
			if (getTile(screenx, screeny - 1) == tSOLID) {
				put(screenx, screeny, tEMPTY);
			}

			return;
		}

		// A block with no solid neighbour on any of its four sides gets the single-block art 3.
		if (screenx > 0 && screeny > 0 && screenx < 195 && screeny < 131) {
			if (!isSolid(screenx - 1, screeny, false)) {
				if (!isSolid(screenx, screeny - 1, false)) {
					if (!isSolid(screenx, screeny + 1, false)) {
						if (!isSolid(screenx + 1, screeny, false)) {
							renderMap[screenx + (screeny * 196)] = offset + 3;
							return;
						}
					}
				}
			}
		}

		int neighbours;
		int type = 11;
		if (screenx > 0 && screeny > 0 && screenx < (tileMapW - 1) && screeny < (tileMapH - 1)) {
			neighbours = 0;
			if (isSolid(screenx - 1, screeny, false)) {
				neighbours++;
			}
			if (isSolid(screenx + 1, screeny, false)) {
				neighbours++;
			}
			if (isSolid(screenx - 1, screeny - 1, false)) {
				neighbours++;
			}
			if (isSolid(screenx, screeny - 1, false)) {
				neighbours++;
			}
			if (isSolid(screenx + 1, screeny - 1, false)) {
				neighbours++;
			}

			if (isSolid(screenx - 1, screeny + 1, false)) {
				neighbours++;
			}
			if (isSolid(screenx, screeny + 1, false)) {
				neighbours++;
			}
			if (isSolid(screenx + 1, screeny + 1, false)) {
				neighbours++;
			}

			// With seven of the eight neighbours solid, the art depends on which one is missing.
			// For example, an open top-left corner gives 19.
			if (neighbours == 7) {
				if (isSolid(screenx - 1, screeny, false) == false) {
					type = 10;
				} else if (isSolid(screenx + 1, screeny, false) == false) {
					type = 12;
				} else if (isSolid(screenx, screeny - 1, false) == false) {
					type = 1;
				} else if (isSolid(screenx - 1, screeny - 1, false) == false) {
					type = 19;
				} else if (isSolid(screenx + 1, screeny - 1, false) == false) {
					type = 18;
				} else if (isSolid(screenx + 1, screeny + 1, false) == false) {
					type = 8;
				} else if (isSolid(screenx - 1, screeny + 1, false) == false) {
					type = 9;
				} else {
					type = 16;
				}
				renderMap[screenx + (screeny * tileMapW)] = offset + type;
				return;
			}
			// For six or three neighbours the art is written here, but the edge tests below work
			// out type again and write it once more at the end.
			if (neighbours == 6) {
				if ((isSolid(screenx - 1, screeny, false) == true)
					&& (isSolid(screenx - 1, screeny - 1, false) == false)
					&& (isSolid(screenx - 1, screeny + 1, false) == false)) {
					type = 6;
				} else if ((isSolid(screenx + 1, screeny, false) == true)
					&& (isSolid(screenx + 1, screeny - 1, false) == false)
					&& (isSolid(screenx + 1, screeny + 1, false) == false)) {
					type = 4;
				} else if ((isSolid(screenx, screeny - 1, false) == true)
					&& (isSolid(screenx - 1, screeny - 1, false) == false)
					&& (isSolid(screenx + 1, screeny - 1, false) == false)) {
					type = 7;
				} else if ((isSolid(screenx, screeny + 1, false) == true)
					&& (isSolid(screenx - 1, screeny + 1, false) == false)
					&& (isSolid(screenx + 1, screeny + 1, false) == false)) {
					type = 13;
				} else {
					type = 11;
				}
				renderMap[screenx + (screeny * tileMapW)] = offset + type;
			} else if (neighbours == 3) {
				if ((isSolid(screenx - 1, screeny + 1, false) == true)
					&& (isSolid(screenx, screeny + 1, false) == true)
					&& (isSolid(screenx + 1, screeny + 1, false) == true)) {
					type = 1;
				} else {
					type = 11;
				}
				renderMap[screenx + (screeny * tileMapW)] = offset + type;
			} else {
				type = 11;
			}
		} else {
			type = 11;
		}

		// Edge tests treat a tile id below 2 as open, unlike isSolid, which tests the range 2 to
		// 4, so marker tiles count as closed here. For example, open above and to the left with
		// solid right and below gives 0, and open only above gives 1.
		if (screeny > 0) {
			if (getTile(screenx, screeny - 1) < 2) {
				if (getTile(screenx - 1, screeny) < 2) {
					if (screenx < tileMapW) {
						if (getTile(screenx + 1, screeny) < 2) {
							type = 13;
						} else {
							type = 0;
						}
					} else {
						type = 0;
					}
					if (screeny < 132) {
						if (getTile(screenx, screeny + 1) < 2) {
							type = 4;
						}
					}
				} else {
					if (getTile(screenx + 1, screeny) < 2) {
						type = 2;
						if (screeny < 132) {
							if (getTile(screenx, screeny + 1) < 2) {
								type = 6;
							}
						}
					} else {
						type = 1;
						if (screeny < 132) {
							if (getTile(screenx, screeny + 1) < 2) {
								type = 5;
							}
						}
					}
				}
			} else {
				if (screeny < 132) {
					if (getTile(screenx, screeny + 1) < 2) {
						type = 21;
						if (getTile(screenx - 1, screeny) < 2) {
							type = 20;
							if (getTile(screenx + 1, screeny) < 2) {
								type = 7;
							}
						} else {
							if (getTile(screenx + 1, screeny) < 2) {
								type = 22;
							}
						}
					} else {
						if (getTile(screenx - 1, screeny) < 2) {
							if (getTile(screenx + 1, screeny) < 2) {
								type = 23;
							} else {
								type = 10;
							}
						} else {
							if (getTile(screenx + 1, screeny) < 2) {
								type = 12;
							}
						}
					}
				} else {
					if (getTile(screenx - 1, screeny) < 2) {
						if (getTile(screenx + 1, screeny) < 2) {
							type = 23;
						} else {
							type = 10;
						}
					} else {
						if (getTile(screenx + 1, screeny) < 2) {
							type = 12;
						}
					}

				}
			}
		} else {
			if (screeny < 132) {
				if (getTile(screenx, screeny + 1) < 2) {
					type = 21;
					if (getTile(screenx - 1, screeny) < 2) {
						type = 20;
						if (getTile(screenx + 1, screeny) < 2) {
							type = 7;
						}
					} else {
						if (getTile(screenx + 1, screeny) < 2) {
							type = 22;
						}
					}
				} else {
					if (getTile(screenx - 1, screeny) < 2) {
						if (getTile(screenx + 1, screeny) < 2) {
							type = 23;
						} else {
							type = 10;
						}
					} else {
						if (getTile(screenx + 1, screeny) < 2) {
							type = 12;
						}
					}
				}
			} else {
				if (getTile(screenx - 1, screeny) < 2) {
					if (getTile(screenx + 1, screeny) < 2) {
						type = 23;
					} else {
						type = 10;
					}
				} else {
					if (getTile(screenx + 1, screeny) < 2) {
						type = 12;
					}
				}
			}
		}
		renderMap[screenx + (screeny * tileMapW)] = offset + type;
	}

	/**
	 * True for tank, watchtower and crane markers while the level still needs that kind, so an
	 * optional marker for them is always kept.
	 */
	public static final boolean tileRequired(int id) {
		if(needTanks>0 && id==tTANK){
			return true;
		}

		if(needWatchtowers>0 && id==tWATCHTOWER){
			return true;
		}

		if(cranesRequired>0 && id==tCRANE){
			return true;
		}

		return false;
	}

	/**
	 * Resolves the optional markers after clearing all art. For a tile raised by 500, the real
	 * tile is kept when getGeneratorRandomInt(100) is at least 25; for one raised by 300, when it
	 * is at least 33. Otherwise the tile becomes empty, unless tileRequired keeps it. Markers that
	 * skip this pass are instead resolved by processTile with its own odds.
	 */
	public static final void probability() {
		int x, y;

		clearRendermap();
		int t;
		for (x = 0; x < 196; x++) {
			for (y = 0; y < 132; y++) {
				t = getTile(x, y);
				if (t > 500) {
					if (WorldGenerator.getGeneratorRandomInt(100) >= 25 || tileRequired(t-500)) {
						t -= 500;
					} else {
						t = tEMPTY;
					}
				} else if (t > 300) {
					if (WorldGenerator.getGeneratorRandomInt(100) >= 33 || tileRequired(t-300)) {
						t -= 300;
					} else {
						t = tEMPTY;
					}
				}
				put(x, y, t);
			}
		}
	}

	/**
	 * Turns the marker tiles into entities for the level that was just generated. For buildings it
	 * first places the entry and start doors, then walks the room chain, and then scans the whole
	 * map. After that it places missing keycards, a C4 spot and mission entities, and finally
	 * scatters extra entities on free floor spots.
	 */
	public final void createMonsterEntities(boolean outdoors, PlayerEntity player){
		int i;
		int xx;
		int yy;
		int spawnX;
		int spawnY;
		
		lastChopperAdded = 16;
		C4Active=0;

		if (!outdoors && !inAnimation) {
			// first exit tile becomes the entry door
			boolean canBreak = false;
			xx = 0;
			yy = 0;
			spawnX = 0;
			spawnY = 0;
			while (!canBreak) {
				if (getTile(xx, yy) == tEXIT) {
					tileMap[xx + (yy * 196)] = tEMPTY;

					xx = xx << 4;
					yy = yy << 4;
					// lastDoor.energy holds the tower id of the door used to enter, matching the
					// energy processTile gives building doors.
					if(lastDoor.energy==towerHellDoorID){
						MonsterEntityList.add(0, xx, yy - 8, 4, null);
					}else {
						MonsterEntityList.add(0, xx, yy - 8, 0, null);
					}
					spawnX = xx >> 4;
					spawnY = yy >> 4;
					
					canBreak = true;
				} else {
					xx++;
					if (xx > 195) {
						yy++;
						xx = 1;
						if (yy > 131) {
							yy = 1;
						}
					}
				}
			}

			// next exit tile, searched from the middle of the map, becomes the player start door
			canBreak = false;
			// The player door is searched for starting at the centre of the map. If the tile
			// diagonally down-left is not solid, the door moves one tile right so it stands on
			// floor. The player starts 8 pixels into the door.
			xx = tileMapW >> 1;
			yy = tileMapH >> 1;

			while (!canBreak) {
				if (getTile(xx, yy) == tEXIT) {
					if (isSolid(xx - 1, yy + 1, true) == false) {
						xx++;
					}

					xx = xx << 4;
					yy = yy << 4;

					i = MonsterEntityList.add(0, xx, yy - 8, 1, null);
					((MonsterEntity) MonsterEntityList.myList[i]).setDoorOpen();
					playerStartX = xx + 8;
					playerStartY = yy;

					canBreak = true;
				} else {
					xx++;
					if (xx > 195) {
						yy++;
						xx = 1;
						if (yy > 131) {
							yy = 1;
						}
					}
				}
			}
		} else {
			spawnX = 0;
			spawnY = 0;
		}

		int startx = WorldGenerator.firstRoomX;
		int starty = WorldGenerator.firstRoomY;

		int x, y;
		possibleDoorX = -1;
		possibleDoorY = -1;
		lastVentX = -1;
		lastVentY = -1;

		if (inDoors) {
			specialDoorPlaced = false;

			boolean bailout = false;
			// Walks the maze from its first room along nextRoomDirection (0 up, 1 right, 2 down, 3
			// left) until the last room. Each room is a 10 × 8 block shifted by 2; for example,
			// room 1,2 covers tiles x 12 to 21 and y 18 to 25. Processing in path order makes
			// vents and consoles pair up along the route.
			while (!bailout) {
				for (y = 0; y < 8; y++) {
					for (x = 0; x < 10; x++) {
						processTile(startx * 10 + x + 2, starty * 8 + y + 2);
					}
				}

				if (WorldGenerator.mazeGrid[startx][starty].isLastRoom) {
					bailout = true;
				}

				switch (WorldGenerator.mazeGrid[startx][starty].nextRoomDirection) {
					case 0:
						starty--;
						break;
					case 1:
						startx++;
						break;
					case 2:
						starty++;
						break;
					case 3:
						startx--;
						break;
					default:
						break;
				}
			}
		} else {
			specialDoorPlaced = true;
		}
		possibleDoorX = -1;
		possibleDoorY = -1;

		// Spreads the remaining hacks across the towers, plus one. For example, a maximum of 5
		// with 1 already done over 2 towers gives 4 / 2 + 1 = 3 terminals in this building.
		if (inDoors && World.hasActiveMission(Globals.missionHACK, -1)) {
			needHack = (myCanvas.mySaveGame.gameMissions[world][World.foundMissionID].propMissionMax
					- myCanvas.mySaveGame.gameMissions[world][World.foundMissionID].propMissionCount) / World.totalTowers;
			needHack++;
		}

		// Full pass from the bottom up. processTile already rewrote the tiles it handled during
		// the room walk, so this pass mainly picks up markers outside the path. Row tileMapH lies
		// off the map and reads as tSOLID, which processTile ignores.
		for (y = tileMapH; y > 0; y--) {
			for (x = 0; x < tileMapW; x++) {
				processTile(x, y);
			}
		}
		
		// Locked doors whose key no crate received get a keycard carrier next to the player start.
		// A random side is chosen, and the carrier is placed at the last floor tile before a wall
		// or gap.
		if (WorldGenerator.doorWithoutKeys > 0) {
			Globals.debug(" unplaced keys:" + WorldGenerator.doorWithoutKeys);
			while (WorldGenerator.doorWithoutKeys > 0) {
				int keyx = playerStartX >> 4;
				int keyy = playerStartY >> 4;

				if (WorldGenerator.getGeneratorRandomInt(100) < 50) {
					while (!isSolid(keyx, keyy, true) && isSolid(keyx, keyy + 1, true)) {
						keyx--;
					}
					keyx++;
				} else {
					while (!isSolid(keyx, keyy, true) && isSolid(keyx, keyy + 1, true)) {
						keyx++;
					}
					keyx--;
				}

				Globals.debug("fixed");

				i = MonsterEntityList.add(2, keyx << 4, playerStartY, 0, null);

				if (i >= 0) {
					MonsterEntityList.myList[i].myWeaponID = Globals.itemKeycard;
					WorldGenerator.doorWithoutKeys--;
				}
			}
		}

		if (inDoors) {
			if(!inPopup) {

				if (C4Active == 0) {
					// place a C4 spot near the first door
					int tryx = spawnX - 4;
					boolean placed = false;
					int count = 16;
					while (!placed && count > 0) {
						count--;
						if (tryx == spawnX) {
							tryx += 2;
						} else if (tryx == spawnX + 1) {
							tryx++;
						}
						if (!isSolid(tryx, spawnY, true)) {
							if (isSolid(tryx, spawnY + 1, true)) {
								if (!isSolid(tryx, spawnY - 1, true)) {
									// not touching left or right
									if (!isSolid(tryx - 1, spawnY, true) && !isSolid(tryx - 2, spawnY, true) && !isSolid(tryx + 1, spawnY, true) && !isSolid(tryx + 2, spawnY, true)) {
										int spotx = (tryx << 4);
										int spoty = (spawnY << 4);

										if (MonsterEntityList.isSpotEmpty(spotx, spoty, 16, 16, 0)) {
											MonsterEntityList.add(50, spotx, spoty, 0, null);
											C4Active++;
											placed = true;
										}
									}
								}
							}
						}
						tryx++;
					}
				}

				if (C4Active > 0) {
					MissionDetails md = myCanvas.mySaveGame.addMission(world, Globals.missionBuildingPLACEC4, C4Active, 0, 0);
					if (md != null) {
						md.propMissionTier = missionTier;
						md.propMissionIndoors = true;
						md.updated = true;
					}
				}

				// Informant mission (unless the first weapon slot holds the briefcase): a guard
				// replaces the first free type 6 entity found, scanning from a random index and
				// wrapping round the list once.
				if (World.hasActiveMission(Globals.missionINFORMANT, -1) && player.weaponSlots[0] != Globals.WEAPON_BRIEFCASE) {
					boolean doit = false;
					int pickupReplacer = lastDoor.getMyRandomValue(MonsterEntityList.myListMax);
					int doCount = MonsterEntityList.myListMax;
					while (!doit && doCount > 0) {
						doCount--;
						if (!MonsterEntityList.myList[pickupReplacer].died) {
							if (!MonsterEntityList.myList[pickupReplacer].deleted) {
								if (MonsterEntityList.myList[pickupReplacer].myType == 6) {
									boolean spot = MonsterEntityList.isSpotEmpty(MonsterEntityList.myList[pickupReplacer].x - 16, MonsterEntityList.myList[pickupReplacer].y - 16, 32, 32, MonsterEntityList.myList[pickupReplacer].getUID());
									if (spot) {
										doit = true;

										int guard = MonsterEntityList.add(24, MonsterEntityList.myList[pickupReplacer].x, MonsterEntityList.myList[pickupReplacer].y, 9, null);
										MonsterEntityList.myList[guard].subType = 14;
									}
								}
							}
						}
						pickupReplacer++;
						if (pickupReplacer >= MonsterEntityList.myListMax) {
							pickupReplacer = 0;
						}
					}
				}
			}
		}

		// Extra espionage pickups to place, split across the towers in the same way as the hacks.
		int infiltrationCount = 0;
		if (inDoors && hasActiveMission(Globals.missionEspionage, -1)) {
			infiltrationCount = (myCanvas.mySaveGame.gameMissions[world][foundMissionID].propMissionMax - myCanvas.mySaveGame.gameMissions[world][foundMissionID].propMissionCount) / World.totalTowers;
			infiltrationCount++;
		}

		// 256 random tries, across the whole outdoor width near the bottom rows or inside the
		// building bounds. Each accepted spot stands on floor with open tiles left and right and
		// no entity in a 32-pixel box. A spot is filled in order of priority: hostage (which also
		// needs floor to the right), hack terminal, espionage item, then a plain type 16 entity.
		int tries = 256;
		while (tries > 0) {
			tries--;
			
			if(outdoors){
				xx = 0 + Globals.getRandomForcedUnseeded(World.overWorldMaxWidth);
				yy = 132-Globals.getRandomForcedUnseeded(8);
			}else {
				xx = 2 + lastDoor.getMyRandomValue(inDoorTileW - 4);
				yy = 2 + lastDoor.getMyRandomValue(inDoorTileH - 4);
			}
			if(!isSolidTile(xx, yy, false)){
				if(isSolidTile(xx, yy+1, false)){
					if(!isSolidTile(xx - 1, yy, false)){
						if(!isSolidTile(xx + 1, yy, false)){
							int p = 32;
							int tx = (xx << 4);
							int ty = (yy << 4);
			
							if(MonsterEntityList.isSpotEmpty(tx-(p>>2), ty-(p>>2), p, p, -1)){
								// spot is free, place something important?
								if(inDoors && needHostage && isSolid(xx+1, yy+1, false)){
									MonsterEntityList.add(42, tx, ty, 0, null);
									needHostage = false;
								}else{
									if(inDoors && needHack>0){
										MonsterEntityList.add(43, tx, ty, 0, null);
										needHack--;
									}else{
										if(inDoors && infiltrationCount>0){
											MonsterEntityList.add(16, tx, ty, 38, null);
											infiltrationCount--;
										}else {
											MonsterEntityList.add(16, tx, ty, -1, null);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Covers the map in random steps of 1 or 2 tiles and fills every floor spot with a clear
		// 24 × 24 pixel area. Espionage items come first, and after that type 16 entities with
		// -999, nudged 1 pixel right.
		if(!inPopup) {
			x = lastDoor.getMyRandomValue(8);
			
			while (x < tileMapW - 0) {
				y = lastDoor.getMyRandomValue(8);
				while (y < (tileMapH - 0)) {
					
					if(!isSolid(x, y, true)) {
						if( isSolidTile(x, y+1, true)) {
							int tx = (x << 4);
							int ty = (y << 4);
							if(MonsterEntityList.isSpotEmpty(tx-8, ty-8, 24, 24, -1)){
								if(infiltrationCount>0) {
									MonsterEntityList.add(16, tx, ty, 38, null);
									infiltrationCount--;
								}else{
									tx++;
									
									MonsterEntityList.add(16, tx, ty, -999, null);
								}
							}
							
						}
					}
					
					y += (1 + lastDoor.getMyRandomValue(2));
				}
			
				x += (1 + lastDoor.getMyRandomValue(2));
			}
		}

	}

	/**
	 * Builds a one-room interior for special building inDoorType, replacing the whole tile map.
	 * The room is 17 × 5 tiles inside an undestroyable wall ring at 7,7, or 38 × 6 for types 18
	 * and 21. The player starts at the exit door, and the type's fixed entities are placed before
	 * skinning and the pre-level pass. With the voodoo mask in the inventory, type 2 becomes type
	 * 5.
	 */
	public static final void GenerateSpecialBuilding(int inDoorType) {
		if (inDoorType == 2 && myCanvas.myPlayer.hasInventoryItem(Globals.itemVoodoomask)) {
			inDoorType = 5;
		}
		putarea(0, 0, 196, 132, 2);
		clearRendermap();
		inPopup = true;
		inPopupOwnBackground = false;
		inDoorsTrigger = false;
		inDoorName = null;
		World.inDoorType = inDoorType;

		int roomW = 17;
		int roomH = 5;
		if (inDoorType == 18 || inDoorType == 21) {
			roomW = 38;
			roomH = 6;
		}
		// For height 5 the wall is 7 tall, the floor row is 13, the bottom open row is 12 and
		// bottomY is 192 pixels.
		int wallH = roomH + 2;
		putarea(7, 7, roomW + 2, wallH, 3);
		putarea(8, 8, roomW, roomH, 0);

		playerStartX = 172;
		int floorRow = 8 + roomH;
		int bottomRow = floorRow - 1;
		int bottomY = bottomRow << 4;
		playerStartY = bottomY;
		specialRoomX = 160;
		specialRoomY = bottomY;

		if (inDoorType == 21) {
			MonsterEntityList.add(47, 144, specialRoomY - 48, 1, null);
			playerStartX = 284;
			MonsterEntityList.add(16, 128, specialRoomY - 24, 22, null);
			MonsterEntityList.add(16, 160, specialRoomY - 48, 22, null);
			MonsterEntityList.add(16, 208, specialRoomY - 32, 22, null);
			MonsterEntityList.add(25, 160, specialRoomY - 24, 1, null);
		} else {
			MonsterEntityList.add(0, specialRoomX, specialRoomY - 8, 7, null);
		}

		// Locks the camera on the room's centre. gameloopH is copied from Render.height in update.
		// Horizontal locking only applies when the room is more than 48 pixels narrower than the
		// screen; for example, 17 × 16 = 272 pixels centres on x 256.
		lockCameraY = (((wallH >> 1) + 8) << 4) - (gameloopH >> 1);
		lockCameraX = -1;
		if ((roomW << 4) < Render.width - 48) {
			lockCameraX = (((roomW >> 1) + 8) << 4) - (Render.width >> 1);
		}

		// specialInfo holds three strings per type: name, text and building name. setInformation
		// reads the first two.
		int infoIndex = inDoorType * 3 + 2;
		if (!Globals.specialInfo[infoIndex].isEmpty()) {
			inDoorName = Globals.specialInfo[infoIndex];
		}

		int p;
		switch (inDoorType) {
			case 1:
				MonsterEntityList.add(33, 256, specialRoomY, 1, null);
				MonsterEntityList.add(25, 208, specialRoomY - 24, 0, null);
				MonsterEntityList.add(25, 248, specialRoomY - 24, 0, null);
				break;
			case 2: {
				p = MonsterEntityList.add(24, 208, specialRoomY - 8, 3, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 2;
				}
				// Raises a counter: columns 15 to 24 of the bottom open row become solid. counterX
				// is (8 + 17 - 3) × 16 = 352.
				putarea(15, bottomRow, roomW - 7, 1, 2);
				int counterX = (8 + roomW - 3) << 4;
				MonsterEntityList.add(16, counterX, specialRoomY - 16, 10, null);
				MonsterEntityList.add(18, counterX, specialRoomY - 16, 12, null);
				MonsterEntityList.add(25, 208, specialRoomY - 24, 0, null);
				MonsterEntityList.add(25, counterX + 8, specialRoomY - 40, 0, null);
				break;
			}
			case 3:
				p = MonsterEntityList.add(24, 240, specialRoomY - 8, 4, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 3;
				}
				MonsterEntityList.add(25, 240, specialRoomY - 24, 0, null);
				MonsterEntityList.add(25, ((8 + roomW - 3) << 4) + 8, specialRoomY - 24, 0, null);
				break;
			case 4: {
				MonsterEntityList.add(16, 144, 144, 8, null);
				MonsterEntityList.add(4, 153, 152, 0, null);
				MonsterEntityList.add(4, 184, 152, 0, null);
				int rowY = (floorRow - 2) << 4;
				MonsterEntityList.add(25, 288, rowY - 4, 0, null);
				MonsterEntityList.add(16, 256, rowY, 11, null);
				MonsterEntityList.add(16, 336, rowY, 12, null);
				MonsterEntityList.add(2, 320, rowY, 1, null);
				p = MonsterEntityList.add(24, 224, specialRoomY - 8, 0, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 4;
				}
				int itemY = bottomY + 1;
				MonsterEntityList.add(18, 262, itemY, 14, null);
				MonsterEntityList.add(18, 288, itemY, 15, null);
				MonsterEntityList.add(16, 200, specialRoomY - 20, Globals.getRandomForcedUnseeded(3) + 0, null);
				MonsterEntityList.add(16, 208, specialRoomY - 20, Globals.getRandomForcedUnseeded(3) + 0, null);
				MonsterEntityList.add(16, 224, specialRoomY - 20, Globals.getRandomForcedUnseeded(3) + 0, null);
				MonsterEntityList.add(16, 228, specialRoomY - 20, Globals.getRandomForcedUnseeded(3) + 0, null);
				MonsterEntityList.add(16, 240, specialRoomY - 20, Globals.getRandomForcedUnseeded(3) + 0, null);
				MonsterEntityList.add(16, 244, specialRoomY - 20, Globals.getRandomForcedUnseeded(3) + 0, null);
				MonsterEntityList.add(16, 250, specialRoomY - 20, Globals.getRandomForcedUnseeded(3) + 0, null);
				break;
			}
			case 5: {
				for (int c = 0; c < lastDoor.getMyRandomValue(8) + 1; c++) {
					int px = 12 + lastDoor.getMyRandomValue(roomW - 4);
					// result unused, but keeps the random sequence in step
					lastDoor.getMyRandomValue(roomH - 1);
					int sub = lastDoor.getMyRandomValue(3);
					MonsterEntityList.add(2, px << 4, (sub == 2 ? floorRow - 2 : floorRow - 4) << 4, sub, null);
				}
				MonsterEntityList.add(1, 224, 120, 0, null);
				MonsterEntityList.add(1, 320, 152, 0, null);
				break;
			}
			case 6: {
				MonsterEntityList.add(25, 208, bottomY, 0, null);
				MonsterEntityList.add(25, 240, 160, 0, null);
				MonsterEntityList.add(25, 288, 160, 0, null);
				MonsterEntityList.add(25, (roomW + 8 - 2) << 4, 128, 0, null);
				int rowY = (floorRow - 2) << 4;
				MonsterEntityList.add(16, 256, rowY, 13, null);
				p = MonsterEntityList.add(24, 224, specialRoomY - 8, 5, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 6;
				}
				MonsterEntityList.add(10, 320, rowY, 0, null);
				MonsterEntityList.add(2, 320, bottomY, 1, null);
				MonsterEntityList.add(1, 256, 136, 0, null);
				MonsterEntityList.add(1, 320, 136, 0, null);
				break;
			}
			case 8: {
				MonsterEntityList.add(16, 144, 144, 14, null);
				MonsterEntityList.add(4, 153, 152, 0, null);
				MonsterEntityList.add(4, 184, 152, 0, null);
				MonsterEntityList.add(25, 224, 160, 0, null);
				MonsterEntityList.add(25, 272, 160, 0, null);
				MonsterEntityList.add(25, 320, 160, 0, null);
				MonsterEntityList.add(16, 304, (floorRow - 2) << 4, 7, null);
				MonsterEntityList.add(16, 352, 144, 15, null);
				MonsterEntityList.add(16, 352, 160, 15, null);
				MonsterEntityList.add(16, 352, 176, 15, null);
				MonsterEntityList.add(16, 336, 144, 15, null);
				MonsterEntityList.add(16, 336, 160, 15, null);
				p = MonsterEntityList.add(24, 224, specialRoomY - 8, 10, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 8;
				}
				// Two different random pickups. The loop redraws until the second differs from the
				// first.
				int firstPickup = Globals.getRandomPickupType(true, true, lastDoor, 4);
				int secondPickup = firstPickup;
				while (secondPickup == firstPickup) {
					secondPickup = Globals.getRandomPickupType(true, true, lastDoor, 4);
				}
				int itemY = bottomY + 5;
				MonsterEntityList.add(18, 320, itemY, firstPickup, null);
				MonsterEntityList.add(18, 344, itemY, secondPickup, null);
				break;
			}
			case 10:
				MonsterEntityList.add(47, 256, specialRoomY - 48, 0, null);
				MonsterEntityList.add(4, 288, 128, 2, null);
				MonsterEntityList.add(25, specialRoomX + 14, specialRoomY - 32, 0, null);
				MonsterEntityList.add(25, specialRoomX + 52, 128, 1, null);
				MonsterEntityList.add(16, 224, 176, 20, null);
				MonsterEntityList.add(40, 208, specialRoomY, -3, null);
				break;
			case 11: {
				p = MonsterEntityList.add(24, 224, specialRoomY - 8, 2, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 11;
				}
				MonsterEntityList.add(25, 208, specialRoomY - 24, 0, null);
				MonsterEntityList.add(25, 248, specialRoomY - 24, 0, null);
				putarea(15, bottomRow, roomW - 7, 1, 2);
				int counterX = (8 + roomW - 3) << 4;
				MonsterEntityList.add(16, counterX, specialRoomY - 16, 10, null);
				MonsterEntityList.add(18, counterX + 4, specialRoomY - 16, 23, null);
				break;
			}
			case 12: {
				MonsterEntityList.add(16, 144, 144, 8, null);
				MonsterEntityList.add(4, 153, 152, 0, null);
				MonsterEntityList.add(4, 184, 152, 0, null);
				MonsterEntityList.add(25, 224, 160, 0, null);
				MonsterEntityList.add(25, 272, 160, 0, null);
				MonsterEntityList.add(25, 320, 160, 0, null);
				MonsterEntityList.add(16, 272, floorRow << 4, 7, null);
				p = MonsterEntityList.add(24, 224, specialRoomY - 8, 0, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 12;
				}
				int firstWeapon = Globals.getRandomWeaponType(-1, lastDoor);
				int secondWeapon = firstWeapon;
				while (secondWeapon == firstWeapon) {
					secondWeapon = Globals.getRandomWeaponType(-1, lastDoor);
				}
				int itemY = bottomY + 5;
				// Weapons are offered as id + 500, the range setPickupInformation reads as
				// weapons.
				MonsterEntityList.add(18, 288, itemY, firstWeapon + 500, null);
				MonsterEntityList.add(18, 320, itemY, secondWeapon + 500, null);
				break;
			}
			case 13: {
				p = MonsterEntityList.add(24, 208, specialRoomY - 8, 1, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 13;
				}
				putarea(15, 8, roomW - 7, 1, 2);
				int counterX = (8 + roomW - 3) << 4;
				MonsterEntityList.add(16, counterX, specialRoomY, 10, null);
				MonsterEntityList.add(18, counterX, specialRoomY - 4, 24, null);
				MonsterEntityList.add(16, 160, specialRoomY - 24, 22, null);
				MonsterEntityList.add(25, 272, 144, 1, null);
				break;
			}
			case 15: {
				MonsterEntityList.add(1, 160, 128, 0, null);
				int rightX = roomW + 8;
				int floorY = floorRow << 4;
				int rowA = floorY - 20;
				MonsterEntityList.add(16, ((rightX - 1) << 4) - 8, rowA, 25, null);
				int midX = (rightX - 6) << 4;
				MonsterEntityList.add(16, midX, rowA, 25, null);
				int rowB = floorY - 27;
				p = MonsterEntityList.add(16, midX - 2, rowB, 26, null);
				MonsterEntityList.myList[p].flipX = true;
				MonsterEntityList.add(16, ((rightX - 3) << 4) - 8, rowB, 26, null);
				MonsterEntityList.add(52, ((rightX - 5) << 4) - 8, floorY - 21, 0, null);
				MonsterEntityList.add(16, (rightX - 8) << 4, (floorRow - 2) << 4, 22, null);
				MonsterEntityList.add(16, (rightX - 2) << 4, floorY, 22, null);
				MonsterEntityList.add(40, 208, specialRoomY, -8, null);
				break;
			}
			case 16: {
				MonsterEntityList.add(16, 144, 144, 9, null);
				MonsterEntityList.add(4, 153, 152, 0, null);
				MonsterEntityList.add(4, 184, 152, 0, null);
				MonsterEntityList.add(25, 224, 160, 0, null);
				MonsterEntityList.add(25, 272, 160, 0, null);
				MonsterEntityList.add(25, 320, 160, 0, null);
				int rowY = (floorRow - 2) << 4;
				MonsterEntityList.add(16, 256, rowY, 27, null);
				p = MonsterEntityList.add(24, 224, specialRoomY - 8, 9, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 16;
				}
				MonsterEntityList.add(18, 287, rowY + 4, 26, null);
				break;
			}
			case 17:
				MonsterEntityList.add(16, 144, 144, 9, null);
				MonsterEntityList.add(4, 153, 152, 0, null);
				MonsterEntityList.add(4, 184, 152, 0, null);
				MonsterEntityList.add(25, 224, bottomY, 0, null);
				MonsterEntityList.add(25, 272, bottomY, 0, null);
				MonsterEntityList.add(25, 320, bottomY, 0, null);
				MonsterEntityList.add(25, 288, 128, 0, null);
				MonsterEntityList.add(25, 336, 128, 0, null);
				MonsterEntityList.add(16, 256, bottomY, 25, null);
				p = MonsterEntityList.add(24, 224, specialRoomY - 8, 1, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 17;
				}
				MonsterEntityList.add(16, 256, bottomY, 10, null);
				MonsterEntityList.add(16, 288, bottomY, 10, null);
				MonsterEntityList.add(16, 320, bottomY, 10, null);
				if (lastDoor.getMyRandomValue(100) > 50) {
					MonsterEntityList.add(18, 287, bottomY + 4, 30, null);
				} else {
					MonsterEntityList.add(18, 287, bottomY + 4, 34, null);
				}
				if (lastDoor.getMyRandomValue(100) > 50) {
					MonsterEntityList.add(18, 319, bottomY + 4, lastDoor.getMyRandomValue(3) + 30, null);
				} else {
					MonsterEntityList.add(18, 319, bottomY + 4, lastDoor.getMyRandomValue(3) + 34, null);
				}
				if (lastDoor.getMyRandomValue(100) > 50) {
					MonsterEntityList.add(18, 351, bottomY + 4, lastDoor.getMyRandomValue(3) + 30, null);
				} else {
					MonsterEntityList.add(18, 351, bottomY + 4, lastDoor.getMyRandomValue(3) + 34, null);
				}
				break;
			case 18: {
				inDoorsTrigger = true;
				inPopupOwnBackground = true;
				int lampX = 14;
				int row = floorRow - 2;
				lastDoor.resetRandomValue();
				lockCameraX = -1;
				int px = 14;
				int roomRight = 8 + roomW;
				boolean stacked = false;
				// Lays 3-tile shelves across the room with random gaps. After a short 3-tile step
				// (a 30 in 100 roll), the next shelf gets a second shelf two rows up, shifted one
				// tile left. Each shelf holds either a drop block or three type 9 entities, plus a
				// type 6 entity.
				while (px < roomRight - 4) {
					putarea(px, row, 3, 1, 2);
					if (lastDoor.getMyRandomValue(100) > 60) {
						MonsterEntityList.add(31, (lastDoor.getMyRandomValue(2) + px) << 4, row << 4, 1, null);
					} else {
						int topY = (row - 2) << 4;
						MonsterEntityList.add(9, px << 4, topY, 0, null);
						MonsterEntityList.add(9, (px + 1) << 4, topY, 0, null);
						MonsterEntityList.add(9, (px + 2) << 4, topY, 0, null);
					}
					MonsterEntityList.add(6, (lastDoor.getMyRandomValue(2) + px) << 4, (row - 1) << 4, -1, null);
					if (stacked) {
						int sx = px - 1;
						int sy = row - 2;
						putarea(sx, sy, 3, 1, 2);
						if (lastDoor.getMyRandomValue(100) > 60) {
							MonsterEntityList.add(31, (lastDoor.getMyRandomValue(2) + sx) << 4, sy << 4, 1, null);
						} else {
							int topY = (row - 3) << 4;
							MonsterEntityList.add(9, px << 4, topY, 0, null);
							MonsterEntityList.add(9, (px + 1) << 4, topY, 0, null);
							MonsterEntityList.add(9, (px + 2) << 4, topY, 0, null);
						}
						MonsterEntityList.add(6, (sx + lastDoor.getMyRandomValue(2)) << 4, (row - 3) << 4, -1, null);
					}
					if (lastDoor.getMyRandomValue(100) < 30) {
						px += 3;
						stacked = true;
					} else {
						px += lastDoor.getMyRandomValue(4) + 3;
						stacked = false;
					}
				}
				int lampRow = floorRow - 4;
				// A light every 6 tiles along a row four above the floor.
				for (; lampX < roomRight - 6; lampX += 6) {
					MonsterEntityList.add(1, lampX << 4, lampRow << 4, 0, null);
				}
				break;
			}
			case 21: {
				inDoorsTrigger = true;
				inPopupOwnBackground = true;
				int rightX = roomW + 8;
				putarea(rightX - 4, bottomRow, 3, 1, 2);
				MonsterEntityList.add(16, (rightX - 3) << 4, bottomY, 23, null);
				int lampX = 14;
				lastDoor.resetRandomValue();
				lockCameraX = -1;
				int row = floorRow - 4;
				int limit = rightX - 6;
				int px = 14;
				while (px < limit) {
					MonsterEntityList.add(16, px << 4, row << 4, 21, null);
					px += 12;
				}
				int rowY = row << 4;
				MonsterEntityList.add(16, 496, rowY, 24, null);
				MonsterEntityList.add(16, 560, rowY, 24, null);
				int sx = 11;
				int step = lastDoor.getMyRandomValue(8);
				// The first step is a random value below 8, and each later step is 8 to 13 tiles,
				// until the room's right limit.
				while (true) {
					sx += step;
					if (sx >= limit) {
						break;
					}
					MonsterEntityList.add(16, sx << 4, (bottomRow - lastDoor.getMyRandomValue(3)) << 4, 22, null);
					step = lastDoor.getMyRandomValue(6) + 8;
				}
				for (; lampX < limit; lampX += 18) {
					MonsterEntityList.add(1, lampX << 4, 128, 0, null);
				}
				MonsterEntityList.add(40, 240, specialRoomY, -4, null);
				p = MonsterEntityList.add(24, 256, specialRoomY - 8, 7, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 21;
				}
				p = MonsterEntityList.add(24, 320, specialRoomY - 8, 8, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 22;
				}
				break;
			}
			default: {
				MonsterEntityList.add(16, 144, 144, 9, null);
				MonsterEntityList.add(4, 153, 152, 0, null);
				MonsterEntityList.add(4, 184, 152, 0, null);
				MonsterEntityList.add(25, 224, 160, 0, null);
				MonsterEntityList.add(25, 272, 160, 0, null);
				MonsterEntityList.add(25, 320, 160, 0, null);
				int floorY = floorRow << 4;
				MonsterEntityList.add(16, 336, floorY, 7, null);
				MonsterEntityList.add(16, 416, floorY, 12, null);
				p = MonsterEntityList.add(24, 224, specialRoomY - 8, 1, null);
				if (p >= 0) {
					MonsterEntityList.myList[p].subType = 7;
				}
				int firstPickup = Globals.getRandomPickupType(true, true, lastDoor, -1);
				int secondPickup = firstPickup;
				while (secondPickup == firstPickup) {
					secondPickup = Globals.getRandomPickupType(true, true, lastDoor, -1);
				}
				int itemY = bottomY + 5;
				MonsterEntityList.add(18, 352, itemY, firstPickup, null);
				MonsterEntityList.add(18, 384, itemY, secondPickup, null);
				break;
			}
		}

		skinIt();
		MonsterEntityList.doPreLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
	}

	/**
	 * Returns a random store id below 17, unless forceNextStore is set. A forced value is used
	 * once and then cleared. The random value is drawn first in both cases, so lastDoor's sequence
	 * advances either way.
	 */
	public static final int getBestStore(PlayerEntity p){
		int store;

		store = lastDoor.getMyRandomValue(17);

		if(forceNextStore>=0){
			store = forceNextStore;
			forceNextStore = -1;
		}

		return store;
	}

	/**
	 * Builds the boss arena: interior tiles 8 to 31 by 8 to 17 inside an undestroyable ring, with
	 * the door and player start on the bottom row at pixel y 272. It picks a random boss whose
	 * flag is still true, clears that flag, and adds loot, lights and the boss's platforms.
	 */
	public static final void GenerateBossroom(){
		int ox;

		putarea(0, 0, 196, 132, 2);
		clearRendermap();

		int boss = -1;
		while(boss<0 || !endBossAvailable[boss]) {
			boss = Globals.getRandom(5);
		}
		
		endBossAvailable[boss] = false;

		putarea(7, 7, 26, 12, 3);
		putarea(8, 8, 24, 10, 0);

		playerStartX = 160;
		playerStartY = 16 * 17;

		specialRoomX = 16 * 10;
		specialRoomY = 16 * 17;

		MonsterEntityList.add(0, specialRoomX, specialRoomY - 8, 5, null);
		MonsterEntityList.add(1, specialRoomX - 20, specialRoomY - 24, 0, null);
		MonsterEntityList.add(1, specialRoomX + 26, specialRoomY - 24, 0, null);

		// One type 10 loot drop is always placed at a random column. Further ones along the floor
		// appear only on a 9 in 100 roll each, or always when the player's energy is below 5.
		MonsterEntityList.add(10, (13 + Globals.getRandomForcedUnseeded(7)) << 4, specialRoomY - 18, 1, null);
		ox = 11 + Globals.getRandomForcedUnseeded(3);
		while (ox < 24) {
			if(myCanvas.myPlayer.energy<5 || Globals.getRandomForcedUnseeded(100)>90) {
				MonsterEntityList.add(10, (ox << 4), specialRoomY - 18, 0, null);
			}
			ox += 3 + Globals.getRandomForcedUnseeded(4);
		}

		ox = 16;
		// A light every 4 tiles from x 16, at one of two heights.
		while (ox < 32) {
			MonsterEntityList.add(1, (ox << 4), specialRoomY - 24 - (Globals.getRandomForcedUnseeded(2) << 4), 0, null);
			ox += 4;
		}

		switch (boss) {
			case 0:
				BossEntityList.add(0, 448, 224, 0, null);

				put(22, 14, tUNDESTROYABLE);
				putarea(24, 16, 3, 1, tSOLIDFROMABOVE);
				putarea(18, 16, 3, 1, tSOLIDFROMABOVE);
				putarea(11, 14, 3, 1, tSOLIDFROMABOVE);
				break;
			case 1:
				BossEntityList.add(1, 320, 224, 0, null);

				putarea(16, 15, 5, 1, tSOLIDFROMABOVE);
				putarea(25, 15, 4, 1, tSOLIDFROMABOVE);
				putarea(22, 13, 6, 1, tSOLIDFROMABOVE);
				break;
			case 2:
				BossEntityList.add(2, 288, 64, 0, null);

				MonsterEntityList.add(31, 224, 176, 0, null);
				MonsterEntityList.add(31, 240, 176, 0, null);

				putarea(16, 15, 3, 1, tSOLIDFROMABOVE);
				MonsterEntityList.add(31, 288, 192, 0, null);

				MonsterEntityList.add(31, 320, 208, 0, null);
				MonsterEntityList.add(31, 336, 208, 0, null);

				MonsterEntityList.add(31, 368, 192, 0, null);
				MonsterEntityList.add(31, 384, 192, 0, null);
				break;
			case 3:
				BossEntityList.add(3, 320, 144, 0, null);

				put(17, 10, tSOLIDFROMABOVE);
				put(24, 11, tSOLIDFROMABOVE);

				put(21, 13, tSOLIDFROMABOVE);
				put(20, 13, tSOLIDFROMABOVE);

				put(18, 16, tSOLIDFROMABOVE);
				break;
			default:
				break;
		}

		skinIt();
	}

	/**
	 * Carves a 16 × 4 room at tile 172,117, which is pixels 2752 to 3007 by 1872 to 1935, and
	 * places its door and contents at fixed pixel positions. specialRoomY 1920 is row 120, the
	 * room's bottom row.
	 */
	public static final void addTreasureRoom(){
		int p;
		putarea(172, 117, 16, 4, tEMPTY);
		specialRoomX = 2960;
		specialRoomY = 16 * 120;
		p = MonsterEntityList.add(0, specialRoomX, specialRoomY - 8, 3, null);
		MonsterEntityList.myList[p].aiState = 1;

		MonsterEntityList.add(16, specialRoomX - 24, specialRoomY, 30, null);

		MonsterEntityList.add(1, 2944, 1936, 0, null);
		MonsterEntityList.add(25, 2880, 117, 0, null);
		MonsterEntityList.add(2, 2768, 1904, 2, null);
		MonsterEntityList.add(2, 2768, 1888, 1, null);
		MonsterEntityList.add(2, 2800, 1920, 1, null);
		MonsterEntityList.add(2, 2832, 1920, 1, null);
		MonsterEntityList.add(13, 2768, 1872, -1, null);
		MonsterEntityList.add(13, 2832, 1904, -1, null);

		int vt = (174 + lastDoor.getMyRandomValue(8)) << 4;
		MonsterEntityList.add(12, vt, 1888, lastDoor.getMyRandomValue(3) + 30, null);
	}

	/**
	 * Copies the 10 × 8 cell layout ROOM5.data[1] into the map at startx,starty, row-major as x +
	 * y × 10.
	 */
	public static final void addTreasureRoomTemplate(int startx, int starty, int treasurerooms){
		int x, y;

		for(x=0;x<10;x++){
			for(y=0;y<8;y++){
				put(startx+x, starty+y, WGCell.ROOM5.data[1][(x)+(y*10)]);
			}
		}
	}

	/**
	 * Replaces one marker tile at x,y with the entities it stands for. A marker of 10 or more is
	 * then rewritten to place: empty, or solid for drop blocks in worlds without drop platforms.
	 * Optional markers still raised by 500 survive a 50 in 100 roll of lastDoor; those raised by
	 * 300 need a roll of at least 66.
	 */
	public static final void processTile(int x, int y){
		int t = getTile(x, y);

		// While keycards are still unplaced, optional crates are always kept so one of them can
		// carry a key.
		if ((t - 500 == tCRATE || t - 300 == tCRATE) && WorldGenerator.doorWithoutKeys > 0) {
			t = tCRATE;
		}
		// what is left on the tile map for tiles of 10 and up
		int place=0;
		if (t > 500) {
			if(lastDoor.getMyRandomValue(100)<50){
				t = 0;
			} else {
				t -= 500;
			}

			tileMap[x+(y*196)] = t;
		} else if (t > 300) {
			if (lastDoor.getMyRandomValue(100) < 66) {
				t = 0;
			} else {
				t -= 300;
			}
			tileMap[x + (y * 196)] = t;
		}

		int xx, yy, p;
		switch (t) {
			// Remembered so that the next console found can control a door here.
			case tVERTICALDOOR:
				possibleDoorX = x;
				possibleDoorY = y;
				tileMap[x + (y * 196)] = tEMPTY;
				break;
			case tSPIKES:
				tileMap[x + (y * 196)] = tEMPTY;
				if (world > 1 && lastDoor.getMyRandomValue(100) < 20) {
					MonsterEntityList.add(15, x << 4, (y << 4) + 5, 0, null);
				}
				break;
			case tLIGHT:
				MonsterEntityList.add(25, x << 4, y << 4, 0, null);
				break;
			// Adds a building with its entry door 67 pixels in. The door's energy stores the next
			// tower id, which createMonsterEntities later compares with towerHellDoorID.
			case tBUILDING: {
				xx = x << 4;
				yy = (y - 2) << 4;
				int building = SceneryEntityList.add(0, xx, yy + 3, 0, null);
				int door = MonsterEntityList.add(0, xx + 67, (y << 4) - 8, 1, null);
				MonsterEntityList.myList[door].parentUID = SceneryEntityList.myList[building].getUID();
				MonsterEntityList.myList[door].energy = myTowerID;
				Globals.debug("added building+door towerID:" + myTowerID + "  (at: " + x + "," + y + ")");
				myTowerID++;
				MonsterEntityList.add(1, xx + 31, yy + 12, 0, null);
				MonsterEntityList.add(1, xx + 111, yy + 12, 0, null);
				MonsterEntityList.add(4, xx + 56, yy + 2, 0, null);
				MonsterEntityList.add(4, xx + 103, yy + 2, 0, null);
				break;
			}
			case tDROPBLOCK:
				if (WorldHasFeature(Globals.world_HasDropPlatforms)) {
					MonsterEntityList.add(31, x << 4, y << 4, 0, null);
				} else {
					place = tSOLID;
				}
				break;
			case tCRATE:
				tileMap[x + (y * 196)] = tEMPTY;
				p = MonsterEntityList.add(2, (x << 4) + 1, y << 4, 0, null);
				// A keycard only goes into a crate whose ten-row band lies below the band of the
				// last console, so the key is found after the door it opens.
				if (WorldGenerator.doorWithoutKeys > 0 && p > 0 && y / 10 > WorldGenerator.lastConsole) {
					MonsterEntityList.myList[p].myWeaponID = Globals.itemKeycard;
					WorldGenerator.doorWithoutKeys--;
					Globals.debug(" placed keycard ");
				}
				break;
			case tLANTARN:
				if (world == Globals.WORLD_CITY) {
					MonsterEntityList.add(3, x << 4, y << 4, 0, null);
				}
				break;
			case tFLAG:
				MonsterEntityList.add(1, x << 4, y << 4, 0, null);
				break;
			case tFENCE:
				SceneryEntityList.add(1, x << 4, (y << 4) + 2, 0, null);
				break;
			case tBARREL:
				tileMap[x + (y * 196)] = tEMPTY;
				MonsterEntityList.add(5, (x << 4) + 1, y << 4, 0, null);
				break;
			case tSOLDIER:
				if(inDoors || x > 16) {
					if (lastDoor.getMyRandomValue(100) < Globals.SoldierSpawnRatePerWorld[world]) {
						spawnRandomEnemy(x, y);
					}
				}
				break;
			case tCHOPPER:
				if (x > (lastChopperAdded + 32)) {
					MonsterEntityList.add(8, x << 4, y << 4, 0, null);
					lastChopperAdded = x;
				}
				break;
			case tPOLE:
			case tPOLEFORCED: {
				// Only 1 in 10 plain poles is drawn, unless it hangs below a platform or is
				// forced. The first loop draws the pole down until it reaches solid ground with a
				// solid tile beside it. The second loop extends it upward with a 70 in 100 chance
				// per tile. A cap (art 54) goes on top if it ends in open space or at row 0.
				if (Globals.getRandomForcedUnseeded(100) <= 90 && getTile(x, y - 1) != tENDSOLID && t != tPOLEFORCED) {
					break;
				}
				for (int py = y; !isSolid(x, py, true) || (!isSolid(x + 1, py, true) && !isSolid(x - 1, py, true)); py++) {
					if (py % 2 == 0) {
						putRendermap(x, py, 55);
					} else {
						putRendermap(x, py, 56);
					}
				}
				int py;
				for (py = y; !isSolid(x, py, true) && py > 0 && Globals.getRandomForcedUnseeded(100) < 70; py--) {
					if (py % 2 == 0) {
						putRendermap(x, py, 55);
					} else {
						putRendermap(x, py, 56);
					}
				}
				if (!isSolid(x, py, true) || py == 0) {
					putRendermap(x, py, 54);
				}
				break;
			}
			case tLOOTCRATE:
				if (lastDoor != null && lastDoor.getMyRandomValue(100) > 50) {
					MonsterEntityList.add(10, (x << 4) + 1, y << 4, -1, null);
				}
				break;
			case tLOOTCRATETINY:
				if (lastDoor != null && lastDoor.getMyRandomValue(100) > 50) {
					if (lastDoor.getMyRandomValue(100) > 85 && world > 1) {
						MonsterEntityList.add(26, (x << 4) + 1, y << 4, 0, null);
					} else {
						MonsterEntityList.add(11, (x << 4) + 1, y << 4, 0, null);
					}
				}
				break;
			case tTREE:
				if (x > (lastTreeX + 16)) {
					lastTreeX = x;
					SceneryEntityList.add(5, x << 4, y << 4, 0, null);
				}
				break;
			case tSHOP: {
				xx = x << 4;
				yy = y << 4;
				MonsterEntityList.add(16, xx, yy, 7, null);
				int roofy = (y - 2) << 4;
				MonsterEntityList.add(16, xx + 5, roofy + 4, 8, null);
				MonsterEntityList.add(4, xx + 10, roofy - 4, 0, null);
				MonsterEntityList.add(4, xx + 45, roofy - 4, 0, null);
				MonsterEntityList.add(18, xx + 8, yy - 2, -1, null);
				MonsterEntityList.add(18, xx + 50, yy - 2, -1, null);
				break;
			}
			case tCONSOLELOCATION:
				// console sits on the floor below
				while (!isSolidTile(x,y+1,false)) {
					y++;
				}

				// A remembered vertical door becomes a console-locked door, and the locked door
				// adds to the count of keys still to place. Without a remembered door, free spots
				// get a hackable terminal, except when a hostage is still needed, the 50 in 100
				// roll fails and no hacks are needed, with no solid tile above or beside it; then
				// a hostage goes there.
				if (possibleDoorX >= 0 && possibleDoorY >= 0) {
					int dr = MonsterEntityList.add(19, possibleDoorX << 4, possibleDoorY << 4, 0, null);
					if(dr>=0) {
						int con = MonsterEntityList.add(20, x << 4, y << 4, 0, null);
						
						MonsterEntityList.myList[dr].myOwnerEntity = MonsterEntityList.myList[con];
						
						Globals.debug("door+console placed (console:"+x+","+y+")");
						WorldGenerator.doorWithoutKeys++;
						WorldGenerator.lastConsole = y/10;
						possibleDoorX = -1;
						possibleDoorY = -1;
					}
				} else if(!isSolidTile(x + 1, y, true)) {
					int tx = (x << 4);
					int ty = (y << 4);
					if(MonsterEntityList.isSpotEmpty(tx - 8, ty - 8, 32, 32, -1)){
						if((!needHostage && (lastDoor.getMyRandomValue(100)<=50 || needHack>0)) || isSolidTile(x,y-1,true) ||
							isSolidTile(x+2,y,true) || isSolidTile(x-1,y,true)) {
							// hackable terminal
							MonsterEntityList.add(43, tx, ty, 0, null);
							needHack--;
						}else {
							MonsterEntityList.add(42, tx, ty, 0, null);
							needHostage = false;
						}
					}
				}
				tileMap[x + (y * 196)] = tEMPTY;
				break;
			case tWALLMOUNTED:
				MonsterEntityList.add(23, x << 4, y << 4, 0, null);
				break;
			case tSPECIALDOOR:
				if (!specialDoorPlaced) {
					addTreasureRoom();
					int xxx = (x << 4);
					int yyy = (y << 4);
					MonsterEntityList.add(0, xxx, yyy - 8, 2, null);

					MonsterEntityList.add(16, xxx+32, yyy + 8, 30, null);
					Globals.debug("special door placed");
					specialDoorPlaced = true;
				}
				break;
			case tVENDINGMACHINE:
				MonsterEntityList.add(14, x << 4, y << 4, 0, null);
				break;
			case tVENT:
				// Vents are paired in the order found. A second vent is linked with the one
				// remembered, provided the first vent's spot is free. If the partner cannot be
				// added, the new vent is removed again.
				if (lastVentX == -1) {
					// first vent, just remember
					lastVentX = x;
					lastVentY = y;
				} else {
					if (MonsterEntityList.isSpotEmpty(lastVentX << 4, lastVentY << 4, 24, 24, -1)) {
						// link the two vents
						int v = MonsterEntityList.add(28, x << 4, (y << 4) - 2, 0, null);
						if (v >= 0) {
							int v2 = MonsterEntityList.add(28, lastVentX << 4, (lastVentY << 4) - 2, 0, null);
							if (v2 >= 0) {
								MonsterEntityList.myList[v].parentUID = MonsterEntityList.myList[v2].getUID();
								MonsterEntityList.myList[v2].childUID = MonsterEntityList.myList[v].getUID();
							} else {
								MonsterEntityList.myList[v].died = true;
							}
						}
						lastVentX = -1;
						lastVentY = -1;
					} else {
						// remember this one instead
						lastVentX = x;
						lastVentY = y;
					}
				}
				break;
			case tPOPUPSHOP:
				if (x > lastPopupShop + 20) {
					xx = x << 4;
					yy = (y - 2) << 4;
					int popupShop = SceneryEntityList.add(4, xx, yy + 3, 0, null);
					MonsterEntityList.add(4, xx + 56, yy + 2, 0, null);

					MonsterEntityList.add(3, xx, y << 4, 0, null);

					xx += 16;
					yy += (2 * 16) - 8;
					int popupDoor = MonsterEntityList.add(0, xx, yy, 6, null);

					// parent the popup with the scenery
					MonsterEntityList.myList[popupDoor].parentUID = SceneryEntityList.myList[popupShop].getUID();

					MonsterEntityList.myList[popupDoor].energy = -4;

					lastPopupShop = x;
				}
				break;
			case tWALLLASER:
				if (World.WorldHasFeature(Globals.world_HasLasers) == true) {
					// Wall lasers are skipped more often at higher difficulty: one is placed when
					// the roll exceeds difficulty × 30. It faces away from the first solid
					// neighbour found, tested above, below, left, then right.
					if (lastDoor.getMyRandomValue(100) > ((myCanvas.mySaveGame.difficulty + 0) * 30)) {
						if(isSolid(x,y-1,true)) {
							MonsterEntityList.add(29, x << 4, (y << 4), 2, null);
						}else if(isSolid(x,y+1,true)) {
							MonsterEntityList.add(29, x << 4, (y << 4), 0, null);
						}else if(isSolid(x-1,y,true)) {
							MonsterEntityList.add(29, x << 4, (y << 4), 1, null);
						}else if(isSolid(x+1,y,true)) {
							MonsterEntityList.add(29, x << 4, (y << 4), 3, null);
						}
					}
				}
				break;
			case tHORIZONTALFLOAT:
				// horizontal moving tile
				MonsterEntityList.add(32, x << 4, y << 4, 1, null);
				break;
			case tTANKSUIT:
				if (WorldHasFeature(Globals.world_HasTankSuits)) {
					MonsterEntityList.add(34, x << 4, y << 4, 1, null);
				}
				break;
			case tCRANE:
				if (WorldHasFeature(Globals.world_HasCranes) || hasActiveMission(Globals.missionCRATES, -1)) {
					int iy = (y - lastDoor.getMyRandomValue(6));
					MonsterEntityList.add(36, x << 4, iy << 4, 3, null);
				}
				break;
			case tINDOORSCENERY: {
				// find a spot on a two tile wide floor below, then move up to free space
				int oy = y;
				// Searches down for a floor two tiles wide, then climbs to the first open spot
				// above it. isSolid reads rows below the map as solid, so the downward search
				// stops at the bottom row at the latest.
				while (true) {
					if (isSolid(x, oy, true) && isSolid(x + 1, oy, true)) {
						while (oy > 0 && (isSolid(x, oy, true) || isSolid(x + 1, oy, true) || isSolid(x, oy - 1, true))) {
							oy--;
						}
						SceneryIndoorEntityList.add(7, x << 4, oy << 4, 0, null);
						break;
					}
					oy++;
				}
				break;
			}
			case tEXHAUST:
				if (WorldHasFeature(Globals.world_HasGassPipes)) {
					MonsterEntityList.add(37, x << 4, y << 4, 0, null);
				}
				putRendermap(x, y, 87);
				// The exhaust pipe art runs up and down from the marker until it meets solid
				// tiles.
				for (int py = y - 1; !isSolid(x, py, true); py--) {
					putRendermap(x, py, 77);
				}
				for (int py = y + 1; !isSolid(x, py, true); py++) {
					putRendermap(x, py, 77);
				}
				break;
			case tHIDEABLE:
				tileMap[x + (y * 196)] = tEMPTY;
				MonsterEntityList.add(16, (x << 4) + 1, y << 4, -999, null);
				break;
			case tLASER:
				tileMap[x + (y * 196)] = tEMPTY;
				if (WorldHasFeature(Globals.world_HasMovingLasers)) {
					MonsterEntityList.add(44, x << 4, y << 4, -1, null);
				}
				break;
			case tROCKET:
				tileMap[x + (y * 196)] = tEMPTY;
				MonsterEntityList.add(45, x << 4, (y - 4) << 4, -1, null);
				break;
			case tCONTROLROOM: {
				tileMap[x + (y * 196)] = tEMPTY;
				xx = x << 4;
				yy = ((y - 4) << 4) - 6;
				MonsterEntityList.add(16, xx, yy, 19, null);
				if (hasActiveMission(Globals.missionGRABGENERAL, -1) && !hasGeneral) {
					MonsterEntityList.add(6, xx, yy, 9, null);
					for (int c = 0; c < 3; c++) {
						MonsterEntityList.add(6, c * 8 + xx, yy, 5, null);
					}
				}
				break;
			}
			case tGASSOUTLET:
				MonsterEntityList.add(38, x << 4, y << 4, 0, null);
				break;
			case tCAMERA:
				MonsterEntityList.add(49, x << 4, y << 4, 0, null);
				break;
			case tC4SPOT:
				tileMap[x + (y * 196)] = tEMPTY;
				// After the first C4 spot, each further one is skipped when a roll is at most 15 ×
				// the number already placed. For example, with 2 placed a roll of 30 or below
				// skips it.
				if (C4Active != 0 && lastDoor.getMyRandomValue(100) <= C4Active * 15) {
					break;
				}
				MonsterEntityList.add(50, x << 4, y << 4, 0, null);
				C4Active++;
				break;
			case tHOSTAGE: {
				xx = x << 4;
				yy = y << 4;
				if (MonsterEntityList.isSpotEmpty(xx - 8, yy - 8, 32, 32, -1)) {
					MonsterEntityList.add(42, xx, yy, 0, null);
					needHostage = false;
				}
				tileMap[x + (y * 196)] = tEMPTY;
				break;
			}
			case tLOCKER:
				MonsterEntityList.add(16, (x << 4), (y << 4) - 8, 28, null);
				tileMap[x + (y * 196)] = tEMPTY;
				break;
			case tTREASURE:
				MonsterEntityList.add(12, x << 4, y << 4, -1, null);
				break;
			case tTANK:
				if (WorldHasFeature(Globals.world_HasTanks) || hasActiveMission(Globals.missionTAKEDOWN, 53)) {
					MonsterEntityList.add(53, x << 4, y << 4, -1, null);
				}
				break;
			case tBLOCKADE:
				MonsterEntityList.add(2, x << 4, y << 4, 3, null);
				break;
			case tHANGAR:
				MonsterEntityList.add(54, x << 4, (y << 4) - 32, 0, null);
				break;
			case tTRUCK:
				if (WorldHasFeature(Globals.world_HasTrucks)) {
					MonsterEntityList.add(55, x << 4, (y << 4) - 43, -1, null);
				}
				break;
			case tWATCHTOWER:
				if(WorldHasFeature(Globals.world_HasWatchtowers) || hasActiveMission(Globals.missionWATCHTOWER, -1)) {
					SceneryEntityList.add(11, x << 4, (y << 4) - 80, 0, null);
				}
				break;
			default:
				break;
		}

		// Leaves the handled marker as empty floor, or as solid for drop blocks in worlds without
		// drop platforms, so a later pass does not handle it again.
		if (t >= 10) {
			tileMap[x + (y * 196)] = place;
		}
	}

	/**
	 * Shows a chapter title: it fades in over 64 frames, holds for 80 frames, then fades out.
	 */
	public static final void setChaptername(String name){
		chapterName = name;
		chapterDelay = 80;
		chapterAlphaTarget=255;
		chapterAlpha = 0;
	}

	/**
	 * The hold time is refreshed on every call. The same message id does not restart the text, the
	 * listener or the radio sound. Text typing starts from length 0.
	 */
	public static final void setAnnouncement(int messageID, int delay, FaderListener listener){
		announceDelay = delay;
		if(announceMessage==messageID){
			return;
		}
		
		announceMessage = messageID;
		announceListener = listener;
		announceText = Globals.announcements[messageID];
		if(messageID==Globals.announcementPlaceC4){
			announceText += " "+C4Active;
		}
		announceTextLength = announceText.length();
		announceTextSlowtickerLength=0;
		
		Audio.playSoundPitched(Audio.FX_RADIO);
	}

	/**
	 * Shows player speech messageID. Repeating the same id only refreshes the 64-frame hold.
	 */
	public static final void setPlayerTalk(int messageID){
		playerTalkDelay = 64;
		if(inPlayerTalk==messageID){
			return;
		}

		inPlayerTalk = messageID;
		playerTalkLength = Globals.playerTalk[inPlayerTalk].length();
		playerTalkSlowtickerLength=0;

		Audio.playSound(Audio.FX_UI_POPUP);
	}

	/**
	 * Keyboard and mouse show the use key as a button icon through instructionButtonID. A gamepad
	 * shows the label mapped to its Y button, and any other input uses the literal "~0 ".
	 */
	public static final void getUseKey(int keynameID){
		if (GameInput.isKeyboard || GameInput.isMouse)  {
			instructionButtonID = GameInput.kbUse;
			instructionText = " ";
		} else if (GameInput.isGamepad) {
			instructionText = GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_Y] + " ";
		} else {
			instructionText = "~0 ";
		}
	}

	/**
	 * Shows one instruction hint at a time. inInstructions blocks any new one until it is cleared.
	 * The text is built from the use key plus a word from nearWords and the weapon or item name.
	 */
	public static final void setInstructions(int id, int keynameID){
		if((instructionSettings[id] && instructionShown[id]) || inInstructions){
			return;
		}
		
		inInstructions=true;
		instructionButtonID=-1;
		
		instructionShowDelay=0;
		instructionShown[id]=true;

		if(id==lastInstructionID){
			if(lastInstructionVar!=keynameID) {
			}
		}
		lastInstructionID=id;
		lastInstructionVar=keynameID;

		switch (id) {
			case instruction_UseThings:
			case instruction_HasCosts:
				getUseKey(keynameID);
				if (GameInput.isKeyboard || GameInput.isMouse)  {
					instructionText = Globals.nearWords[keynameID];
				} else if (GameInput.isGamepad) {
					instructionText += Globals.nearWords[keynameID];
				} else {
					instructionText += Globals.nearWords[keynameID];
				}
				break;
			case instruction_Weapon:
				getUseKey(keynameID);
				if (GameInput.isKeyboard || GameInput.isMouse)  {
					instructionText += Globals.nearWords[Globals.nearGRAB];
				} else if (GameInput.isGamepad) {
					instructionText += Globals.nearWords[Globals.nearGRAB];
				} else {
					instructionText += Globals.nearWords[Globals.nearGRAB];
				}
				instructionText += " "+ Globals.weaponNames[keynameID*2];
				break;
			case instruction_NeedMoreGold:
				instructionText = "not enough gold";
				break;
			case instruction_IsLocked:
				instructionText = "locked";
				break;
			case instruction_NeedsDataCard:
				instructionText = "need datacard";
				break;
			case instruction_Pickup:
				getUseKey(keynameID);
				if (GameInput.isKeyboard || GameInput.isMouse)  {
					instructionText += Globals.nearWords[Globals.nearGRAB];
				} else if (GameInput.isGamepad) {
					instructionText += Globals.nearWords[Globals.nearGRAB];
				} else {
					instructionText += Globals.nearWords[Globals.nearGRAB];
				}
				instructionText += " "+ Globals.itemInfo[keynameID*2];
				// For pickups, the hint variable carries the item's base price.
				lastInstructionVar = Globals.pickups[keynameID][Globals.propBaseprice];
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the info popup for type, stored as type + 100. Values above 2000 read
	 * specialRandomSpeech pairs at (itemType - 2100) × 2. Values above 1000 read
	 * specialInfoAnimations. Others read the specialInfo name and text at (itemType - 100) × 3;
	 * for example, type 5 uses entries 15 and 16. avatar must not be null because its y is read.
	 */
	public static final void setInformation(int type, int cost, EntitySprite avatar) {
		if(type+100==itemType){
			return;
		}

		itemType = type+100;
		if(itemType>2000) {
			// special message
			itemName = Globals.specialRandomSpeech[(itemType-2100)*2];
			itemText = Globals.specialRandomSpeech[((itemType-2100)*2)+1];
			itemTextLength = itemText.length();
		}else if(itemType>1000) {
			// special animation
			itemName = Globals.WORLD_CHAPTERNAMES[Globals.WORLD_GUNSLUGSHQ];
			itemText = Globals.specialInfoAnimations[(itemType-1100)];
			itemTextLength = itemText.length();
		}else{
			itemName = Globals.specialInfo[((itemType-100)*3)];
			itemText = Globals.specialInfo[((itemType-100)*3)+1];
			itemTextLength = itemText.length();
		}
		itemAvatar = avatar;
		itemY = itemAvatar.y;
		
		if(cost>0){
			itemText += "\n[YELLOW]costs " + cost+"[]";
		}
		// update clears itemType at the end of every frame, so this runs in full each frame. The
		// popup sound only plays when the popup was hidden or the type changed.
		if(itemAlpha<=0 || itemTypeLast!=itemType){
			Audio.playSound(Audio.FX_UI_POPUP);
		}

		if(itemAlpha<0){
			itemAlpha = 0;
		}
	}

	/**
	 * Shows a pickup's name and cost. Ids from 500 up read weaponNames at (id - 500) × 2, and
	 * lower ids read itemInfo. The cost is coloured yellow when the player has enough coins and
	 * red otherwise.
	 */
	public static final void setPickupInformation(int type, int cost) {
		if(type==itemType){
			return;
		}

		itemType = type;
		if(itemType>=500) {
			itemName = Globals.weaponNames[((itemType-500)*2)];
			itemText = Globals.weaponNames[(((itemType-500)*2)+1)];
		}else{
			itemName = Globals.itemInfo[(itemType*2)];
			itemText = Globals.itemInfo[((itemType*2)+1)];
		}
		itemAvatar = null;
		if(coins>=cost){
			itemName += " - [YELLOW]costs " + cost+"[]";
		} else {
			itemName += " - [RED]costs " + cost+"[]";
		}
		
		if(itemAlpha<=0 || itemTypeLast!=itemType){
			Audio.playSound(Audio.FX_UI_POPUP);
		}

		if(itemAlpha<0){
			itemAlpha = 0;
		}
	}

	/**
	 * Unsets all 256 boxes in buffer index and restarts filling at slot 0. Boxes are therefore
	 * packed from the start, which lets isSolidBox stop at the first unused one.
	 */
	public static final void resetCollisionBoxes(int index){
		for(int i=0;i<collisionBoxes[0].length;i++){
			collisionBoxes[index][i].unset();
		}

		nextColBoxIDX=0;
	}

	/**
	 * Adds the collider's box shrunk by 1 pixel on every side, tagged with its UID so isSolidBox
	 * can skip it when checking that entity itself.
	 */
	public static final void addCollisionBox(EntitySprite collider, int type){
		if(nextColBoxIDX>=collisionBoxes[0].length){
			return;
		}

		collisionBoxes[currentColBoxArray][nextColBoxIDX].set(collider.x + 1, collider.y + 1, collider.x + collider.w - 2, collider.y + collider.h - 2);
		collisionBoxes[currentColBoxArray][nextColBoxIDX].sourceUID = collider.getUID();
		collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = type;
		nextColBoxIDX++;
	}

	public static final void addCollisionBox(Rect collider, int type){
		if(nextColBoxIDX>=collisionBoxes[0].length){
			return;
		}

		collisionBoxes[currentColBoxArray][nextColBoxIDX].set(collider);
		collisionBoxes[currentColBoxArray][nextColBoxIDX].sourceUID = -1;
		collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = type;

		nextColBoxIDX++;
	}

	public static final void addCollisionBox(int x, int y, int w, int h, int type){
		if(nextColBoxIDX>=collisionBoxes[0].length){
			return;
		}

		collisionBoxes[currentColBoxArray][nextColBoxIDX].set(x, y, x + w, y + h);
		collisionBoxes[currentColBoxArray][nextColBoxIDX].sourceUID = -1;
		collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = type;
		nextColBoxIDX++;
	}

	/**
	 * Tests a point against last frame's boxes, with edges inclusive, skipping ignoreUID and
	 * top-only boxes unless ignoreTypeTOPONLY is set. It stops at the first unused box. On a hit
	 * the box is remembered in lastCollisionBox and flagged for debug drawing.
	 */
	public static final boolean isSolidBox(int x, int y, int ignoreUID, boolean ignoreTypeTOPONLY){
		lastCollisionBox = null;
		int oldbox = 1 - currentColBoxArray;
		int i=0;

		while(collisionBoxes[oldbox][i].inUse){
			if(collisionBoxes[oldbox][i].sourceUID!=ignoreUID && (collisionBoxes[oldbox][i].myType != collisionToponly || ignoreTypeTOPONLY)) {
				if(x >= collisionBoxes[oldbox][i].left) {
					if(x <= collisionBoxes[oldbox][i].right) {
						if(y >= collisionBoxes[oldbox][i].top) {
							if(y<=collisionBoxes[oldbox][i].bottom){
								lastCollisionBox = collisionBoxes[oldbox][i];
								collisionBoxes[oldbox][i].debug = true;

								return true;
							}
						}
					}
				}
			}
			
			i++;
			if (i >= collisionBoxes[oldbox].length) {
				break;
			}
		}

		return false;
	}

	/**
	 * Takes the first free slot. When all 16 are busy the last slot is overwritten. XP and
	 * stealth XP messages do not update the recent-pickup display.
	 */
	public static final void addPickupMessage(int id, int amount, EntitySprite source){
		int mymessage = 0;

		// The scan stops at the last index, so with every slot taken the last message is replaced.
		while (!pickupMessages[mymessage].unused && mymessage < pickupMessages.length - 1) {
			mymessage++;
		}

		if (mymessage > pickupMessages.length - 1) {
			return;
		}

		if(source!=null) {
			pickupMessages[mymessage].x = source.x;
			pickupMessages[mymessage].y = source.y;
		}
		pickupMessages[mymessage].itemType = id;
		pickupMessages[mymessage].itemAmount = amount;
		pickupMessages[mymessage].unused = false;

		pickupMessages[mymessage].generateText();

		if(id!=uimessages.lootXP && id!=uimessages.lootSTEALTHXP) {
			// The recent pickup stays shown for 196 frames, counted down in update.
			lastPickupItemDelay = 196;
			lastPickupItem = amount;
		}
	}

	/**
	 * Reuses the bar already owned by the same source, otherwise the first free bar. A value of 0
	 * or less gets no bar.
	 */
	public static final void addEnergyBar(int max, int value, int x, int y, EntitySprite source){
		if(value<=0){
			return;
		}

		int slot = 0;

		while (!enemyEnemybars[slot].unused) {
			if (slot >= enemyEnemybars.length || enemyEnemybars[slot].ownerUID == source.UID) {
				break;
			}
			slot++;
		}

		if (slot > enemyEnemybars.length - 1) {
			return;
		}

		enemyEnemybars[slot].init(max, value, x, y, source);
	}

	/**
	 * Shows a floating name 32 pixels above source for a weapon or an item. It takes the first
	 * free slot, or reuses the last one when all 16 are busy.
	 */
	public static final void addPickupName(int id, boolean isWeapon, EntitySprite source){
		int mymessage = 0;

		while (!pickupNameHover[mymessage].unused && mymessage < pickupNameHover.length - 1) {
			mymessage++;
		}

		if (mymessage > pickupNameHover.length - 1) {
			return;
		}

		pickupNameHover[mymessage].x = source.x;
		pickupNameHover[mymessage].y = source.y-32;

		if (isWeapon) {
			pickupNameHover[mymessage].itemType = uimessages.lootPICKUPGUN;
			pickupNameHover[mymessage].itemAmount = id;
		} else {
			pickupNameHover[mymessage].itemType = uimessages.lootPICKUPITEM;
			pickupNameHover[mymessage].itemAmount = id;
		}
		pickupNameHover[mymessage].unused = false;
		pickupNameHover[mymessage].mySource=source;
		pickupNameHover[mymessage].generateText();
	}

	/**
	 * Picks an enemy type by weight for this world. Each row of MonsterSpawnRates holds the
	 * monster type in column 0 and per-world weights. The random value falls into the first row
	 * whose running total reaches it. For example, weights 30, 0 and 20 give a total of 50, and a
	 * roll of 35 selects the third row.
	 */
	public static final void spawnRandomEnemy(int x, int y){
		int maxlevel = 0;
		// Rows too short for this world add 50 to the total; rows with a zero or negative weight
		// add nothing.
		for (int i = 0; i < Globals.MonsterSpawnRates.length; i++) {
			if (world > Globals.MonsterSpawnRates[i].length) {
				maxlevel += 50;
			} else {
				if (Globals.MonsterSpawnRates[i][world] > 0) {
					maxlevel += Globals.MonsterSpawnRates[i][world];
				}
			}
		}

		if (maxlevel == 0) {
			return;
		}

		maxlevel = lastDoor.getMyRandomValue(maxlevel);
		int current = 0;
		for (int i = 0; i < Globals.MonsterSpawnRates.length; i++) {
			if (Globals.MonsterSpawnRates[i][world] > 0) {
				if (world <= Globals.MonsterSpawnRates[i].length) {
					current += Globals.MonsterSpawnRates[i][world];
				}
				if (maxlevel <= current) {
					MonsterEntityList.add(Globals.MonsterSpawnRates[i][0], (x << 4) + 1, y << 4, -1, null);
					return;
				}
			}
		}
	}

	/**
	 * Linear search of this world's feature list.
	 */
	public static boolean WorldHasFeature(int featureID){
		for(int i=0;i<Globals.WORLD_HASFEATURES[world].length;i++){
			if(Globals.WORLD_HASFEATURES[world][i]==featureID){
				return true;
			}
		}
		return false;
	}

	public static final void initCinematicBars(){
		cinematicBarHeight=0;
		cinematicBarTarget=0;
		cinematicBarDelay = 0;
		isCinematic = false;
	}

	/**
	 * Bars grow by 1 pixel per frame to 24 pixels, stay for 64 frames, then shrink back on their
	 * own.
	 */
	public static final void showCinematicBars(){
		cinematicBarTarget = 24;
		cinematicBarDelay = 64;
	}

	public static final void hideCinematicBars(){
		cinematicBarTarget=0;
	}

	public static final void updateCinematicBars(){
		if(cinematicBarHeight>cinematicBarTarget){
			cinematicBarHeight--;
		}else if(cinematicBarHeight<cinematicBarTarget){
			cinematicBarHeight++;
		}else{
			// at target, count down before hiding shown bars
			if(cinematicBarTarget>0){
				if(cinematicBarDelay>0){
					cinematicBarDelay--;
				}else{
					hideCinematicBars();
				}
			}
		}

		isCinematic = (cinematicBarHeight!=0);
	}

	public static final void renderCinematicBars(){
		Render.setARGB(255, 0, 0, 0);
		Render.fillRect(0, 0, Render.width, cinematicBarHeight );
		Render.fillRect(0, Render.height-cinematicBarHeight, Render.width, cinematicBarHeight );
	}

	/**
	 * Uses the first free signal of the 64. When all are busy, the signal is dropped.
	 */
	public static final void addSignal(int x, int y, int size, int signalType){
		int slot = 0;

		while (slot < uisignals.length - 1 && uisignals[slot].inUse) {
			slot++;
		}

		if (slot < uisignals.length && uisignals[slot].inUse == false) {
			uisignals[slot].setSignal(x, y, size, signalType);
		}
	}

	/**
	 * Adds byMuch to every in-use mission of this world with this type that still has room (or a
	 * maximum of 0) and whose extra id is unset or matches. Progress is capped at the maximum.
	 * Completion adds a stat and 5 XP. When every in-use mission is complete, the go-to-chopper
	 * announcement runs for 256 frames. Any progress shows the mission panel for 128 frames.
	 */
	public static final void triggerMissionComplete(int missionType, int byMuch, int extraData){
		int b = 0;

		// The scan stops at the first empty mission slot.
		while(b<myCanvas.mySaveGame.gameMissions[world].length && myCanvas.mySaveGame.gameMissions[world][b]!=null) {
			if(myCanvas.mySaveGame.gameMissions[world][b].inUse){
				if(myCanvas.mySaveGame.gameMissions[world][b].propMissionType==missionType) {
					if(myCanvas.mySaveGame.gameMissions[world][b].propMissionCount<myCanvas.mySaveGame.gameMissions[world][b].propMissionMax || myCanvas.mySaveGame.gameMissions[world][b].propMissionMax==0){
						if(myCanvas.mySaveGame.gameMissions[world][b].propMissionExtraID<=0 || myCanvas.mySaveGame.gameMissions[world][b].propMissionExtraID==extraData) {
							myCanvas.mySaveGame.gameMissions[world][b].propMissionCount += byMuch;
							myCanvas.mySaveGame.gameMissions[world][b].updated = true;
							if (myCanvas.mySaveGame.gameMissions[world][b].propMissionCount >= myCanvas.mySaveGame.gameMissions[world][b].propMissionMax) {
								myCanvas.mySaveGame.gameMissions[world][b].propMissionCount = myCanvas.mySaveGame.gameMissions[world][b].propMissionMax;
								myCanvas.mySaveGame.gameMissions[world][b].completed = true;

								myCanvas.mySaveGame.increaseStat(PlayerSavegame.statsMissionCompleted, 1);
								myCanvas.myPlayer.increaseXP(5, false, myCanvas.myPlayer);

								boolean allComplete=true;
								for(int c=0;c<myCanvas.mySaveGame.gameMissions[world].length;c++){
									if(myCanvas.mySaveGame.gameMissions[world][c].inUse) {
										if (!myCanvas.mySaveGame.gameMissions[world][c].completed) {
											allComplete = false;
										}
									}
								}
								if(allComplete){
									setAnnouncement(Globals.announcementToChopper, 256, null);
								}
							}
							Audio.playSound(Audio.FX_UISELECT);
							missionAlphaFadeTarget = 255;
							missionAlphaDelay = 128;

							myCanvas.mySaveGame.gameMissions[world][b].setDescription();
						}
					}
				}
			}
			b++;
		}
	}

	public static final boolean hasMissionsRequireBuildings() {
		int b = 0;

		while(b<myCanvas.mySaveGame.gameMissions[world].length) {
			if(myCanvas.mySaveGame.gameMissions[world][b].propMissionRequiresBuilding==1){
				if(!myCanvas.mySaveGame.gameMissions[world][b].completed) {
					return true;
				}
			}
			b++;
		}

		return false;		
	}

	/**
	 * Besides returning true, it sets foundMissionID to the first matching mission that is not
	 * completed. Callers such as createMonsterEntities read that id straight after. An extraData
	 * below 0 matches any extra id.
	 */
	public static final boolean hasActiveMission(int missionType, int extraData){
		int b = 0;

		while(b<myCanvas.mySaveGame.gameMissions[world].length) {
			if(myCanvas.mySaveGame.gameMissions[world][b].propMissionType==missionType) {
				if(extraData<0 || myCanvas.mySaveGame.gameMissions[world][b].propMissionExtraID==extraData) {
					if (!myCanvas.mySaveGame.gameMissions[world][b].completed) {
						World.foundMissionID = b;
						return true;
					}
				}
			}
			b++;
		}

		return false;		
	}

	/**
	 * Sets foundMissionID to the first in-use mission that is not completed.
	 */
	public static final boolean hasUncompletedMission(){
		int b = 0;
		while(b<myCanvas.mySaveGame.gameMissions[world].length) {
			if(!myCanvas.mySaveGame.gameMissions[world][b].completed && myCanvas.mySaveGame.gameMissions[world][b].inUse) {
				World.foundMissionID = b;
				return true;
			}
			b++;
		}

		return false;
	}

	public static final void exitVentilation(EntitySprite vent){
		// remove the vent monster and restore the world
		inVents = false;

		// ventilationUID is 0 or more only when generateVentilation placed an entity inside the
		// tunnel.
		if (ventilationUID >= 0) {
			MonsterEntityList.getEntityByUID(ventilationUID).died = true;
			ventilationUID = -1;
		}
		// Puts back the tile map saved on entry, then clears effects, bullets and art and reskins
		// the restored map.
		for (int i = 0; i < ventMap.length; i++) {
			tileMap[i] = ventMap[i];
		}
		FXEntityList.resetList();
		BulletEntityList.resetList();
		clearRendermap();
		skinIt();
		Audio.hardenVolumes();
	}

	/**
	 * Replaces the map with solid rock, leaving open only a tunnel between the two vents' centre
	 * tiles. The map is saved to ventMap first so exitVentilation can restore it. Effects and
	 * bullets are cleared, the tunnel is skinned, and volumes are softened while inside.
	 */
	public static final void generateVentilation(EntitySprite ventLow, EntitySprite ventHigh){
		inVents=true;
		ventilationUID=-1;

		for(int i=0;i<ventMap.length;i++){
			ventMap[i] = World.tileMap[i];
		}

		for(int i=0;i<tileMap.length;i++){
			tileMap[i] = tSOLID;
		}

		int ventLowX = (ventLow.x+(ventLow.w>>1))>>4;
		int ventLowY = (ventLow.y+(ventLow.h>>1))>>4;
		int ventHighX = (ventHigh.x+(ventHigh.w>>1))>>4;
		int ventHighY = (ventHigh.y+(ventHigh.h>>1))>>4;

		putarea(ventLowX-1, ventLowY-1, 3, 3, 0);
		putarea(ventHighX-1, ventHighY-1, 3, 3, 0);

		// carve a tunnel between both vents (Bresenham line)
		int dx = ventHighX-ventLowX;
		int dy = ventHighY-ventLowY;
		int signdx = ((dx<0) ? -1:(dx>0) ? 1:0);
		int signdy = ((dy<0) ? -1:(dy>0) ? 1:0);
		int dx0 = ((dx<0) ? -1:(dx>0) ? 1:0);
		int dy0;

		int longest = Math.abs(dx);
		int shortest = Math.abs(dy);

		if (longest <= shortest) {
			longest = Math.abs(dy);
			shortest = Math.abs(dx);
			dy0 = ((dy<0) ? -1:(dy>0) ? 1:0);
			dx0 = 0;
		} else {
			dy0 = 0;
		}

		// Each step moves one tile along the longer axis, plus one along the shorter axis whenever
		// the error sum reaches the longer length. For example, dx 6 and dy 2 start at 3 and take
		// diagonal steps at the 2nd and 5th steps. The 3 × 3 brush starts at the current tile, so
		// the tunnel runs below and to the right of the path.
		int num = longest >> 1;

		for (int i=0;i<=longest;i++) {
			putarea(ventLowX,ventLowY, 3, 3, 0);

			num += shortest;
			if (num >= longest) {
				num -= longest;
				ventLowX += signdx;
				ventLowY += signdy;
			} else {
				ventLowX += dx0;
				ventLowY += dy0;
			}
		}

		// A positive subType on the low vent spawns a type 12 entity with that subtype at a random
		// open spot between the vents, dropped to the floor. subType is then set to -1 so the next
		// trip does not spawn it again.
		if(ventLow.subType>0){
			int bx, by, bw, bh;
			if(ventLow.x<ventHigh.x){
				bx = ventLow.x>>4;
				bw = (ventHigh.x-ventLow.x)>>4;
			}else{
				bx = ventHigh.x>>4;
				bw = (ventLow.x-ventHigh.x)>>4;
			}
			if(ventLow.y<ventHigh.y){
				by = ventLow.y>>4;
				bh = (ventHigh.y-ventLow.y)>>4;
			}else{
				by = ventHigh.y>>4;
				bh = (ventLow.y-ventHigh.y)>>4;
			}

			if(bw<1){
				bw=1;
			}
			if(bh<1){
				bh=1;
			}

			for (int tries = 128; tries >= 0; tries--) {
				int px = ventLow.getMyRandomValue(bw)+bx;
				int py = ventLow.getMyRandomValue(bh)+by;

				if(!isSolid(px,py,true)){
					while(!isSolid(px,py,true)){
						py++;
					}
					py--;

					int m = MonsterEntityList.add(12, px<<4, py<<4, ventLow.subType, ventLow);
					if(m>=0) {
						MonsterEntityList.myList[m].isInVent = true;
					}
					ventilationUID = MonsterEntityList.myList[m].getUID();
					ventLow.subType=-1;
					tries = 0;
				}
			}
		}
		
		// Puts a solid tile under each vent's centre tile so there is a floor at both openings.
		put((ventLow.x+(ventLow.w>>1))>>4,((ventLow.y+(ventLow.h>>1))>>4)+1,tSOLID);
		put((ventHigh.x+(ventHigh.w>>1))>>4,((ventHigh.y+(ventHigh.h>>1))>>4)+1,tSOLID);

		FXEntityList.resetList();
		BulletEntityList.resetList();
		clearRendermap();
		skinIt();
		Audio.softenVolumes();
	}

	public static final void addCoin(int amount){
		coins += amount;
	}

	/**
	 * Coins never go below 0.
	 */
	public static final void decreaseCoin(int amount){
		coins-=amount;
		if(coins<=0){
			coins=0;
		}
	}

	/**
	 * Disables security for 900 frames and clears the alarm meter. The announcement only plays if
	 * cameras (type 49) or moving lasers (type 44), as placed by processTile, exist.
	 */
	public static final void hackSystems(){
		isSystemsDisabledCountdown = 60 * 15;
		securityAlarmLevel = 0;

		securityGuardTriggerCountdown--;
		if(securityGuardTriggerCountdown<=0){
			securityGuardTriggerCountdown = 0;
		}
		if(MonsterEntityList.getCountOfType(49)>0 || MonsterEntityList.getCountOfType(44)>0){
			setAnnouncement(Globals.announcementSecSystemsDisabled, 160, null);
		}
	}

	/**
	 * Clears all alarm state and camera locks when entering a building.
	 */
	public static final void prepareBuilding(){
		isSecurityAlarm = false;
		securityAlarmTriggedAtLeastOnce = false;
		securityAlarmLevel = 0;
		securityAlarmLevelLowest = 0;
		securityAlarmLevelTrigger = false;
		securityGuardTriggerCountdown = 0;
		lockCameraX = -1;
		lockCameraY = -1;
	}

	/**
	 * Raises the alarm floor, capped at 100, and adds 2 to the guard trigger countdown.
	 */
	public static final void increaseLowestSecurityAlarm(int amount){
		securityAlarmLevelLowest += amount;
		securityGuardTriggerCountdown+=2;

		if (securityAlarmLevelLowest > 100) {
			securityAlarmLevelLowest = 100;
		}
	}

	/**
	 * Worlds 7 and up have no alarm. The first time the meter hits 100 in a cycle, the floor rises
	 * by 25. Outdoors the meter is set back to 0 after the check, so only a single call reaching
	 * 100 can set off the alarm there.
	 */
	public static final void increaseSecurityAlarm(int amount){
		if(world>=7){
			return;
		}

		securityAlarmLevel += amount;
		if (securityAlarmLevel >= 100) {
			securityAlarmLevel = 100;
			isSecurityAlarm = true;
			securityGuardTriggerCountdown++;

			if(!securityAlarmLevelTrigger){
				increaseLowestSecurityAlarm(25);
				securityAlarmLevelTrigger = true;
			}
			securityAlarmTriggedAtLeastOnce=true;
		}

		if (!inDoors) {
			securityAlarmLevel =0;
		}
	}

	public static final void unlockCodex(int type){
	}

}
