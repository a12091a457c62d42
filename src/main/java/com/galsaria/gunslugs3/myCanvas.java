/*
 * Runs the game's top-level state machine on top of ArcadeCanvas. GameState picks what LogicLoop,
 * GameLoop, renderPostLights and renderStatusbar update and draw each frame, and menus, console
 * commands, fader callbacks and door transitions move between states by assigning it. Startup goes
 * from state 1 (init) to 2 (asset loading bar) and 3 (splashes), then hands over to uimenu.init.
 * INITMAP shows a timed loading screen and builds a level before switching to play state 7, where
 * GameLoop updates the world, entity lists and player and renderScene draws backgrounds, tiles and
 * foliage. Most state lives in public statics and in the scratch coordinates tx, ty, tx2 and ty2,
 * which every drawing method overwrites; saves go through libGDX Preferences as JSON.
 */
package com.galsaria.gunslugs3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GameInputGamepadListener;
import com.galsaria.gunslugs3.ai.BossEntityList;
import com.galsaria.gunslugs3.ai.BulletEntityList;
import com.galsaria.gunslugs3.ai.FXEntityList;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.ai.SceneryEntityList;
import com.galsaria.gunslugs3.ai.SceneryIndoorEntityList;
import com.galsaria.gunslugs3.animations.animcore;
import com.galsaria.gunslugs3.editor.leveleditor;
import com.galsaria.gunslugs3.ui.uibossintro;
import com.galsaria.gunslugs3.ui.uicharselect;
import com.galsaria.gunslugs3.ui.uicore;
import com.galsaria.gunslugs3.ui.uigamestats;
import com.galsaria.gunslugs3.ui.uiinventory;
import com.galsaria.gunslugs3.ui.uimenu;
import com.galsaria.gunslugs3.ui.uimissionselect;
import com.galsaria.gunslugs3.ui.uiskills;
import com.galsaria.gunslugs3.ui.uisplash;
import com.galsaria.gunslugs3.ui.uiworldintro;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Local;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;
import com.galsaria.utils.Rect;
import com.galsaria.gunslugs3.ui.uicontrollersetup;
import com.galsaria.gunslugs3.ui.uidifficulty;
import com.galsaria.gunslugs3.ui.uigameover;
import com.galsaria.gunslugs3.ui.uisettings;
import com.galsaria.gunslugs3.ui.uitouchsetup;
import com.galsaria.utils.GUIListener;
import com.galsaria.gunslugs3.animations.animdone;
import com.galsaria.plugins.ConsoleListener;
import com.galsaria.gunslugs3.ai.EntitySprite;
import com.galsaria.gunslugs3.worldgenerator.WGCell;
import com.galsaria.gunslugs3.worldgenerator.WorldGenerator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.galsaria.gunslugs3.ai.MonsterEntity;
import com.galsaria.gunslugs3.ai.SceneryEntity;
import com.galsaria.gunslugs3.animations.animalien;
import com.galsaria.gunslugs3.animations.animarctic;
import com.galsaria.gunslugs3.animations.animegypt;
import com.galsaria.gunslugs3.animations.animintro;
import com.galsaria.gunslugs3.animations.animphatt;

public class myCanvas extends ArcadeCanvas {
	

	private boolean done;
	private boolean foundFirst;

    /**
     * Scratch value shared by the INITMAP percentage, the asset loading bar and the HUD bar
     * widths; each use recomputes it before reading it.
     */
    private float percent;
	/**
	 * Holds the audio assets queued by Audio.preLoadassets; state 2 polls its update() and
	 * getProgress() until loading finishes, then Audio.initSounds reads from it.
	 */
	private AssetManager manager=new AssetManager();
	
	/**
	 * GameState values for screens reached from play. The bare numbers in the switches are the
	 * core states: 1 runs init, 2 loads assets, 3 shows splashes, 4 and 5 are menu screens, 6 is
	 * the pause screen and 7 is play.
	 */
	public static final int INITMAP=20, INCHARSELECT=21, INBOSSINTRO=22, INWORLDINTRO=23, ININVENTORY=24, INMISSIONSELECT=25, INSKILLS=26, INANIMATIONS=27, INDEVTHANKS=28, INUNLOCKUSAGE=29, INGAMESTATS=30, INRETRYCHECKPOINT=31, INDIFFICULTY=32;
	public static final int INEDIT=99;

	public static final int INOPTIONS=10;
	public static final int INSETTINGS=11;

	public static final int INCONTROLLERSETUPPC=12, INCONTROLLERSETUPPCSET=13, INGAMEPADSETUP=14, INGAMEPADSETUPSET=15, INTOUCHSETUP=16;

	/**
	 * Number of LogicLoop frames the INITMAP loading screen counts down before the level is built;
	 * the shown percentage is derived from it, so 13 frames left gives (65-13)*100/65 = 80%.
	 */
	public static final int LEVEL_GENERATION_TIME_FAKER=65;

	/**
	 * Preferences name handed to the profile's loadSettings in init.
	 */
	public static final String PROFILEID="Gunslugs3";


	/**
	 * Single fader instance whose updateFade and renderFader run at the end of every
	 * renderPostLights call; the static Fader methods used elsewhere start, stop and query fades.
	 */
	private static Fader myFader=new Fader();


	/**
	 * Shared game objects created in init (LoadGame replaces mySaveGame) and read by every loop,
	 * generator and UI class through these statics.
	 */
	public static PlayerEntity myPlayer = null;
	public static World myWorld;
	public static PlayerSavegame mySaveGame;
	public static PlayerProfile activePlayer;


	/**
	 * Index into Globals.gameHints shown under the loading bar; rerolled in init and in
	 * initNewLevel.
	 */
	public static int currentHint;
	/**
	 * Frames left on the INITMAP loading screen; zero makes the next INITMAP frame build the level
	 * at once.
	 */
	public static int initMapDelay = 0;
	/**
	 * Current scripted animation, advanced by LogicLoop in INANIMATIONS; it is replaced by an anim
	 * subclass whose init starts it.
	 */
	public static animcore myAnimation = new animcore();

	/**
	 * Source x of the bouncing arrow above the selected character on the pause screen, stepping by
	 * 14 from 382 and wrapping once past 467; the delay counts calls between steps.
	 */
	private static int pointerArrowFrame;
	private static int pointerArrowDelay;
	
	/**
	 * Pickup index shown by the INUNLOCKUSAGE screen, which counts unlockDelay down to zero before
	 * returning to state 7.
	 */
	public static int unlockID=0;
	public static int unlockAlpha;

	public static int unlockDelay=0;
	public static int unlockX;
	public static int unlockXSpeed;
	public static float unlockScale;

	/**
	 * Scratch tile value and screen coordinates shared by all static drawing and generation
	 * methods; any call may overwrite them, so each method sets them before use.
	 */
	private static int tile;
    private static int tx = 0;
    private static int ty = 0;
    private static int tx2 = 0;
    private static int ty2 = 0;
	
	/**
	 * State to return to when the pause screen is left; written only by initPauseMenu.
	 */
	private static int PrePauseGamestate=0;
	
	/**
	 * Source row of avatar heads, toggled between 457 and 490 by renderAvatar to animate them; it
	 * starts at 0 and is raised on first use.
	 */
	private static int avatarHeadOffset=0;

    /**
     * HUD origin; statusBelowY is added to the y of every HUD row.
     */
    private static int statusX = 24;
    private static int statusY = 8;
    private static int statusBelowY = 0;
	private static int statusBelowYTarget=23;
    /**
     * Set once by setDebugMode when a debug console command runs.
     */
    private static boolean isCheatOn = false;
	/**
	 * IDs returned by registerCommand in setupConsole, matched against the parsed command ID in
	 * its listener.
	 */
	private static int commandStats;
	private static int commandSkills;
	private static int commandCamera;

	private static int commandEdit;
	private static int commandWeapon;
	private static int commandWorld;
	private static int commandGod;

	private static int commandSoldier;
	private static int commandTower;
	private static int commandBoss;
	private static int commandShop;

	private static int commandCoins;
	private static int commandEscape;
	private static int commandPickup;
	private static int commandCrate;

	private static int commandCheckpoint;
	private static int commandBarrel; // our gamestate before pause

    // console command IDs
    private static int commandAnim;
	private static int commandRemap;

	private static int commandTestUnlock;
	private static int commandTestOverlay;

	private static int commandGamma;
	private static int commandPixelsize;
	private static int commandRetro;
	private static int commandSetXY;

	private static int commandSpawn;
	private static int commandSpawnEnemy;
	private static int commandSpawnWeapon;

    /**
     * Whether the last renderObjective call drew any mission; the objectives header is drawn only
     * when it is true, so the header follows the previous call's result.
     */
    public static boolean hadMissions = true;


	/**
	 * Writes framework, library and console version lines to the debug log; the console line is
	 * skipped when no console exists.
	 */
	@Override
	public void setConsoleInfo() {
		Globals.debug("Studio framework - code version:1.0.10b");
		Globals.debug("LibGDX :1.9.10");
		if (myConsole!=null) {
			Globals.debug(myConsole.VERSION());
		}
		Globals.debug("-----------------");
	}

	
	/**
	 * One-time startup run from LogicLoop state 1: loads the profile and its settings, fonts, the
	 * audio asset list, input bindings, the optional console, entity lists, the world and the five
	 * sprite textures, then sets GameState 2 so the loading screen polls the asset manager. Entity
	 * lists are initialised before World is constructed.
	 */
	private void init() {

		uisplash.initSplash();
		uicore.init("uilogo.png");
        Local.init();

		// Desktop builds also initialise the level editor that the edit console command switches
		// to.
		if (Globals.isDesktop) {
			leveleditor.init();
		}
		
		activePlayer=new PlayerProfile();
		activePlayer.loadSettings(PROFILEID);
		// Counts this launch; the saveSettings call on either branch below stores the increment.
		activePlayer.pref_Starts++;


		mySaveGame=new PlayerSavegame();

		// High-resolution profiles render with a vertical pixel size of 240.
		if (activePlayer.highRes) {
			setPixelSize(240);
		}


		// restore the stored window mode
		windowedModeID=activePlayer.storedWindowedModeID;
		// A negative stored mode means none was chosen yet, so mode 2 is stored as the default.
		if (windowedModeID<0) {
			windowedModeID=2;
			activePlayer.storedWindowedModeID=windowedModeID;
			activePlayer.saveSettings();
		} else {
			activePlayer.saveSettings();
		}


		GUI.initGui("uipcfont.png");
		GUI.loadFont("piXelize.ttf", Color.WHITE, 10, false, true);
		GUI.loadFont("piXelize.ttf", Color.WHITE, 20, true, true);
		GUI.loadFont("piXelize.ttf", Color.BLACK, 10, false, false);
		GUI.loadFont("piXelize.ttf", new Color(1f,0.9f,0.8f, 1f), 10, false, false);


		overlayanims.initAnimations();
		// Queues the audio files on the asset manager; they load while state 2 polls it.
		Audio.preLoadassets(manager);

		Audio.MusicVolume=activePlayer.musicVolume;
		Audio.SoundVolume=activePlayer.soundVolume;

		Audio.useSFX=true;
		Audio.useMusic=true;


		// Input has to be initialised before any binding below; on iOS a non-null myMFIController
		// is linked to gamepad 0.
		GameInput.initGameInput();
		if (Globals.isIOS && myMFIController!=null) {myMFIController.linkController(GameInput.gamepads[0]);}
		
		// extra key bindings
		GameInput.kbSwap=GameInput.bindKey("Swap weapon",  Input.Keys.Z, Input.Keys.Z);
		GameInput.kbUse=GameInput.bindKey("Use",  Input.Keys.A, Input.Keys.A);
		GameInput.kbPause=GameInput.bindKey("Pause",  Input.Keys.TAB, Input.Keys.TAB);

		// load keyboard settings
		for (int t=0; t<=GameInput.boundKeys; t++) {
			// Entries 0 to boundKeys inclusive are copied. A negative stored binding falls back to
			// the default, so a fresh profile gets the default keys and stores them back into its
			// own array.
			if (activePlayer.keyboardSettings[t]<0) {
				activePlayer.keyboardSettings[t]=GameInput.keyboardConfigDefaults[t];
			}
			GameInput.keyboardConfig[t]=activePlayer.keyboardSettings[t];			
		}
		// the stored deadzone, on the scale the settings screen hands to GameInput
		GameInput.deadzone1=activePlayer.gamepadDeadzone*10;
		
		// Each time a gamepad mapping is created, stored profile buttons override the defaults
		// from gbGUIEND on. controller1 is indexed from 0 at gbGUIEND and negative entries keep
		// the default, so with gbGUIEND 4, controller1[2] sets gamepadConfig[0][6].
		GameInput.setListener(new GameInputGamepadListener() {
			@Override
			public void onNewGamepadMapping() {
				super.onNewGamepadMapping();
				
				for (int t=GameInput.gbGUIEND; t<GameInput.boundButtons; t++) {

					if (activePlayer.controller1[t-GameInput.gbGUIEND]>=0) {
						GameInput.gamepadConfig[0][t]=activePlayer.controller1[t-GameInput.gbGUIEND];
					}
				}

			}

		});

		

		// The console is optional; setupConsole registers commands only after initConsole has run.
		if (myConsole!=null) {
			myConsole.initConsole();
			setupConsole();
		}


		// Entity lists and the sprite list are initialised before the World is built.
		myPlayer=new PlayerEntity();

		FXEntityList.initList();
		BulletEntityList.initList();
		MonsterEntityList.initList();
		SceneryEntityList.initList();
		SceneryIndoorEntityList.initList();
		BossEntityList.initList();
		
		SpriteList.initList();

		myWorld=new World();
		
		
		// Texture slots used throughout: 0 is the main sprite sheet, 1 backgrounds and tiles, 2 is
		// passed to the mission select screen, 3 is drawn on the developer note screen, 4 is not
		// drawn in this class. The second argument requests mipmaps.
		sprites[0]=new Texture(Gdx.files.internal("spriteset01.png"), true);
        sprites[1]=new Texture(Gdx.files.internal("back02.png"), true);
		sprites[2]=new Texture(Gdx.files.internal("uimap.png"), true);
		sprites[3]=new Texture(Gdx.files.internal("devthanks.png"), true);
		sprites[4]=new Texture(Gdx.files.internal("phatt.png"), true);

		// Lights are drawn over the scene; gamma comes from the profile.
		isLightRendering=true;
		Light.initLights("lights.png");
		Light.setGamma(activePlayer.gamma);


		
		Globals.initGlobals();

		worldTicks=0;
		currentHint=Globals.getRandomForcedUnseeded(Globals.gameHints.length);
		// State 2 is the asset loading screen in renderPostLights.
		GameState=2;

		// Arrow animation starts at its first frame, source x 382.
		pointerArrowFrame=382;
		pointerArrowDelay=0;


	}
	
	
	/**
	 * Per-frame update and background drawing for the non-play states; state 7 has no case here,
	 * its updating is done by GameLoop. It also fades the menu alpha in and updates the social
	 * service every 16 ticks.
	 */
	@Override
	public final void LogicLoop() {


        GameInput.convertMouseToScreenCoords();

		// menuAlpha rises by 32 per frame and clamps at 255, so a reset to 0 fades the menu in
		// over 8 frames.
		if (uicore.menuAlpha<255) {
			uicore.menuAlpha+=32;
			if (uicore.menuAlpha>=255) {uicore.menuAlpha=255;}
		}


		switch (GameState) {
			case 1:
			{
				// init sets GameState to 2, so this case runs once; the display mode then follows
				// the stored window mode and fullscreen flag.
				init();
				int modeIndex=fetchWindowMode(windowedModeID);
				setDisplayMode(windowedModes[modeIndex][1], windowedModes[modeIndex][2], activePlayer.useFullscreen);
			}
				break;
			// Editor mode clears sprites and lights each frame before the editor updates.
			case INEDIT:
				SpriteList.resetList();
				Light.resetLights();
				leveleditor.update();
				break;

			// States 4, 5 and INDEVTHANKS pin the camera at the origin, then fall through to the
			// shared menu handling below.
			case 4:
			case 5:
			case INDEVTHANKS:
				World.offsetX=0;
				World.offsetY=0;
				// continues with the menu / pause rendering below
			case 6:
			case INOPTIONS:
			case INSETTINGS:
			case INCONTROLLERSETUPPC:
			case INCONTROLLERSETUPPCSET:
			case INGAMEPADSETUP:
			case INGAMEPADSETUPSET:
			case INTOUCHSETUP:
			case INSKILLS:
			case INRETRYCHECKPOINT:
			case INDIFFICULTY:
				// While paused, the frozen scene is drawn under a dim overlay with one light
				// centred on screen; otherwise FX and the world keep updating behind the menu
				// under a dark ambient.
				if (paused) {
					renderScene();
					Render.drawPaint(80, 32,83,100);
					Light.resetLights();
					Light.addLight(World.offsetX+(Render.width>>1), World.offsetY+(Render.height>>1), 240f, 5, 0.3f, 0.6f, 1f, 0.5f, false);
				} else {
					SpriteList.resetList();
					Light.resetLights();



					Light.setAmbientLight(0.4f,0.42f,0.4f, 1f);

					FXEntityList.update(myPlayer, myWorld);
					myWorld.update(myPlayer);


					Render.drawPaint(255, 36,42,38);
					SpriteList.renderList(1, myWorld, sprites);
					SpriteList.renderList(5, myWorld, sprites);
					SpriteList.renderList(6, myWorld, sprites);

					// The difficulty screen draws only the plane; every other state in this group
					// draws the menu.
					if (GameState==INDIFFICULTY) {
						uicore.renderJustThePlane();
					} else {
						uimenu.render(mySaveGame, worldTicks);
					}
				}
				break;

			// These states only redraw the scene here; their UI is drawn in renderPostLights and
			// renderStatusbar.
			case INUNLOCKUSAGE:
			case ININVENTORY:
				renderScene();
				break;
			// Character select lets FX and the world update, draws the selection UI, then the
			// sprite layers over it.
			case INCHARSELECT:
				SpriteList.resetList();
				Light.resetLights();
				Light.setAmbientLight(0.3f,0.32f,0.3f, 1f);

				FXEntityList.update(myPlayer, myWorld);
				myWorld.update(myPlayer);

				Render.drawPaint(255, 36,42,38);
				uicharselect.render(worldTicks);

				SpriteList.renderList(1, myWorld, sprites);
				SpriteList.renderList(5, myWorld, sprites);
				SpriteList.renderList(6, myWorld, sprites);

				break;

			case INGAMESTATS:
				renderScene();
				SpriteList.renderList(1, myWorld, sprites);
				uigamestats.render(worldTicks);
				break;

			case INWORLDINTRO:
				renderScene();
				SpriteList.renderList(1, myWorld, sprites);
				SpriteList.renderList(5, myWorld, sprites);
				SpriteList.renderList(6, myWorld, sprites);
				SpriteList.renderList(10, myWorld, sprites);
				uiworldintro.render(worldTicks);
				break;
			// The boss intro redraws the scene under a brighter ambient; its overlay comes from
			// uibossintro in renderPostLights.
			case INBOSSINTRO:


				SpriteList.resetList();
				Light.resetLights();


				Light.setAmbientLight(0.6f,0.62f,0.63f, 1f);

				renderScene();
				break;
			case INANIMATIONS:


				myAnimation.update(myWorld, myPlayer);
				break;
			// Mission select uses a dark blue ambient, the player plane and the map texture in
			// slot 2.
			case INMISSIONSELECT:
				Light.resetLights();
				Light.setAmbientLight(0.04f,0.04f,0.12f, 1f);
				Render.drawPaint(255, 36,42,38);
				uicore.renderPlayerPlane(worldTicks, false, false);
				uimissionselect.render(sprites[2], worldTicks);
				break;
			case INITMAP:

				// INITMAP keeps fades off while its own loading screen is shown.
				Fader.setFadeOff();
				// Fake loading: while frames remain, draw progress and a hint. Progress is (65 -
				// initMapDelay) * 100/65, so 65 frames left show 0% and 13 left show 80%.
				if (initMapDelay>0) {

					initMapDelay--;

					SpriteList.resetList();
					Light.resetLights();
					Light.setAmbientLight(0.6f,0.62f,0.63f, 1f);

					Render.drawPaint(255, 36,42,38);



					percent=(LEVEL_GENERATION_TIME_FAKER-initMapDelay)*(100.0f/LEVEL_GENERATION_TIME_FAKER);

					// The chopper starts 52 pixels left of centre and drifts right by percent/4,
					// 25 pixels over the whole load.
					tx=(Render.width>>1)-52+(int)(percent/4f);
					ty=24;
					renderChopper(tx, ty);

					Render.setAlpha(255);
					ty=(Render.height>>1)-24;
					GUI.setCentered(true);
					GUI.renderText(Globals.gameUIText[0]+(int)percent+"%", 0, 0, ty, Render.width, 1, 0);
					GUI.setCentered(false);

					tx=(Render.width>>1)-100;
					ty=(Render.height>>1)+16;
					GUI.setCentered(true);
					GUI.renderText(Globals.gameHints[currentHint], 0, 0, ty, Render.width, 2, 0);
					GUI.setCentered(false);


					// Lives are refilled to the maximum on every frame of the loading screen.
					myPlayer.lives=myPlayer.maxLives;
				} else {

					// Delay done: with World.doContinue set, the existing lists and map are kept
					// and only FX are cleared; otherwise every list is reset and a new level is
					// generated before loadWorld runs.
					FXEntityList.resetList();
					if (!World.doContinue) {
						BulletEntityList.resetList();
						MonsterEntityList.resetList();
						SceneryEntityList.resetList();
						SceneryIndoorEntityList.resetList();

						myWorld.initNewLevel();

						World.myTowerID=0;
						// WORLD_PHATT gets the boss arena; every other world gets a generated
						// overworld.
						if (World.world==Globals.WORLD_PHATT) {
							createBossBattle();
						} else {
							createOverworld();
						}
						myWorld.loadWorld(World.world);

					}
					World.doContinue=false;
					World.setChaptername(Globals.WORLD_CHAPTERNAMES[World.world]);


					// The player starts at pixel (24, 1824), tile (1, 114) with 16-pixel tiles.
					myPlayer.initNewLevel(24, 1824);

					// remove any existing monster of type 17 before adding a fresh one
					for (int c=0; c<MonsterEntityList.myListMax; c++) {
						if (MonsterEntityList.myList[c].myType==17) {
							MonsterEntityList.myList[c].died=true;
						}
					}

					// Old type-17 monsters were flagged died above, so the one added here at x 6
					// and the player's height is the only live one.
					MonsterEntityList.add(17, 6, myPlayer.y, 0, null);


					World.focusCameraOnPlayer(myPlayer);

					// Starts a fade-in from black and background music, then enters play state 7.
					Fader.fadeToWhite=false;
					Fader.initFadeIn(null);
					Audio.playBackgroundMusic(0, 80);

					GameState=7;


					// Unspent skill points open the skills screen straight away.
					if (myPlayer.skillPoints>0) {
						uiskills.init();
					}
				}
				break;

			default:
				break;
		}

		// Social updates are throttled to every 16th tick.
		if ((worldTicks % 16)==0 && mySocial!=null) {
			mySocial.updateSocial();
		}
	}
	
	
	
	/**
	 * Second drawing pass for each state; it also hosts the asset loading and splash states, and
	 * always ends with the shared fader.
	 */
	@Override
	public final void renderPostLights() {

        GameInput.convertMouseToScreenCoords();

    	switch (GameState) {
    		case INEDIT:
    			GameInput.convertMouseToScreenCoords();
    			SpriteList.renderList(10, myWorld, sprites);

    			leveleditor.render();
    			break;

			// Splash screen: after 48 ticks and once uisplash reports done, it connects the social
			// service, creates a fresh save game and calls uimenu.init.
			case 3: // splash screen
				uisplash.tickSplash(worldTicks);
				// wait until all splashes are done
				if (worldTicks>48 && uisplash.splashDone) {
                    if (mySocial!=null) {
                        mySocial.initSocial();
                        mySocial.loginSocial();
                    }

					mySaveGame.generateNewgame(1);

					uimenu.init();

				}


				break;

			// Play, inventory and animations draw sprite layers 5, 6 and 10 here.
			case ININVENTORY:
			case INANIMATIONS:
			case 7:
				SpriteList.renderList(5, myWorld, sprites);
				SpriteList.renderList(6, myWorld, sprites);
				SpriteList.renderList(10, myWorld, sprites);


				Render.setAlpha(255);
				tx=0;
				tx2=-World.offsetX;

				// Outdoors in the woods a row of 96-pixel strips scrolls with the camera at y 464
				// - offsetY/4 and everything above it is filled black; with offsetY 1600, ty is 64
				// and the top 64 pixels are black.
				if (World.world==Globals.WORLD_THEWOODS && !World.inDoors) {
					Render.setARGB(255, 0, 0, 0);
					tx=((-World.offsetX)%96);

					ty=464-(World.offsetY/4);
					while (tx<Render.width) {

						Render.dest.set(tx, ty, tx+96, ty+31);
						Render.src.set(416, 0, 512, 31);
						Render.drawBitmap(sprites[1], false);
						tx+=96;
					}
					if (ty>0) {
						Render.fillRect(0, 0, Render.width, ty);
					}
				}

				SpriteList.renderList(7, myWorld, sprites);
				myPlayer.renderTarget(sprites[0]);
    			// Builds that are neither desktop nor TV tick the inventory here; desktop and TV
    			// builds do it in renderStatusbar.
    			if (GameState==ININVENTORY) {
					if (!Globals.isDesktop && !Globals.isAndroidTV) {
						uiinventory.tickInventory(sprites[0], worldTicks, myPlayer);
					}
    			}
				
				break;

			// Asset loading screen: a bar frame centred on screen and a fill drawn from the asset
			// manager's progress.
			case 2:
				Render.drawPaint(255, 0,0,0);

				Render.setAlpha(255);
				tx=(Render.width>>1)-44;
				ty=(Render.height>>1)-8;
				Render.dest.set(tx, ty, tx+84, ty+16);
				Render.src.set(255, 215, 339, 231);
				Render.drawBitmap(GUI.guiImage, false);



				// Progress is cut to tenths and scaled by 6.4, so the fill grows in 6.4-pixel
				// steps up to 64; progress 0.57 gives 5 * 6.4 = 32 pixels.
				percent=((int)(manager.getProgress()*10.0f)*6.4f);

				Render.dest.set(tx+10, ty+9, tx+10+(int) percent, ty+13);
				Render.src.set(265, 232, 265+(int)percent, 236);
				Render.drawBitmap(GUI.guiImage, false);

				// Localization is fetched once, during the loading screen.
				if (!Globals.fetchedLocale) {
					Globals.fetchLocalization();
				}

				// manager.update() returns true once everything is loaded; the fade check stops a
				// second fade-out from starting while the first runs.
				if (manager.update() && !Fader.inFade()){

					Fader.initFadeOut(new FaderListener() {
						@Override
						public void onDone() {
							// assets are loaded; continue to the splash screen
							Audio.initSounds(manager, true);
							Audio.playSound(Audio.FX_SPLASH);
							GameState=3;
							worldTicks=0;
							Fader.setFadeOff();
						}
					});
				}

				break;
			case INWORLDINTRO:
				uiworldintro.renderPostlight(worldTicks);
				break;
			case INBOSSINTRO:
				uibossintro.renderPostlight(worldTicks);
				break;
			case INGAMESTATS:

				SpriteList.renderList(5, myWorld, sprites);
				SpriteList.renderList(6, myWorld, sprites);
				SpriteList.renderList(10, myWorld, sprites);
				uigamestats.renderPostlight(worldTicks);
				break;

			default:
				break;
		}

		// Every state ends by advancing and drawing the fader, so fades cover everything drawn
		// above.
		myFader.updateFade();
		myFader.renderFader();

    }

	/**
	 * Gameplay update and draw: mouse aim, world and door checks, weather, every entity list, the
	 * player, the camera, then lighting and renderScene. The order matters: entities update
	 * against this frame's world, the camera follows the moved player, and lighting is set just
	 * before drawing.
	 */
	@Override
	public final void GameLoop() {
		GameInput.convertMouseToScreenCoords();

		// secondPassed is cleared after use, so each time it is set adds one second of playtime.
		if (secondPassed) {
			mySaveGame.increasePlaytime();
			secondPassed = false;
		}

		// aim towards the mouse cursor, relative to the player's screen position
		if (GameInput.isMouse && !activePlayer.ignoreMouseAim && GameInput.cursorX > 0.0F && GameInput.cursorY > 0.0F) {
			tx = myPlayer.x - World.offsetX;
			ty = myPlayer.y - World.offsetY;
			myPlayer.mouseAim = true;
			myPlayer.autoAim = false;
			// The aim vector is the cursor minus the player's screen position; a player at screen
			// x 100 and a cursor at 160 give stick2OffsetX 60.
			myPlayer.stick2OffsetX = (int) (GameInput.cursorX - tx);
			myPlayer.stick2OffsetY = (int) (GameInput.cursorY - ty);
		}

		SpriteList.resetList();
		Light.resetLights();
		myWorld.update(myPlayer);
		// A door move starts only when no fade runs and the player is alive; the fade-in that ends
		// the move clears World.moveThroughDoor, so the move is not restarted mid-transition.
		if (World.moveThroughDoor && !Fader.inFade() && !myPlayer.died) {
			moveThroughDoorHandling();
		}
		FXEntityList.update(myPlayer, myWorld);
		// i counts down from 4, so the rain loop adds four drops.
		int i=4;
		if (!World.inDoors) {
			if (World.hasRain) {
				World.doRain=true;
				// A value of 5 to 15 out of 0 to 15, an 11-in-16 chance per frame, spawns drops 11
				// to 26 pixels above the view.
				if (Globals.getRandomForcedUnseeded(16)>4) {
					while (--i>=0) {
						FXEntityList.add(18, World.offsetX+Globals.getRandomForcedUnseeded(Render.width),  World.offsetY - (11+Globals.getRandomForcedUnseeded(16)), 0, null);
					}
				}

			} else if (World.world==Globals.WORLD_ARCTIC && Globals.getRandomForcedUnseeded(16)>4 && World.worldAge%4==0) {
				// Arctic weather runs every 4th world tick with the same 11-in-16 chance; two
				// passes add four subtype-1 FX, half along the top edge and half at the right
				// edge.
				i=2;
				while (--i>=0) {
					FXEntityList.add(18, World.offsetX+Globals.getRandomForcedUnseeded(Render.width),  World.offsetY - (11+Globals.getRandomForcedUnseeded(16)), 1, null);
					FXEntityList.add(18, World.offsetX+Render.width,  World.offsetY + Globals.getRandomForcedUnseeded(Render.height), 1, null);

				}
				

			} else if (World.world==Globals.WORLD_THEWOODS && Globals.getRandomForcedUnseeded(16)>4 && World.worldAge%16==0) {
				// The woods add one subtype-2 FX every 16th tick with that chance.
				FXEntityList.add(18, World.offsetX+Globals.getRandomForcedUnseeded(Render.width),  World.offsetY - (11+Globals.getRandomForcedUnseeded(16)), 2, null);

			}




		}

		// Indoors and outdoors keep separate scenery lists; only the current one updates.
		if (World.inDoors) {
			SceneryIndoorEntityList.update(myPlayer, myWorld);

		} else {
			SceneryEntityList.update(myPlayer, myWorld);

		}
		MonsterEntityList.update(myPlayer, myWorld);
		// Boss entities update only during a boss fight.
		if (World.inBossfight) {
			BossEntityList.update(myPlayer, myWorld);
		}
		BulletEntityList.update(myPlayer, myWorld);
		myPlayer.update(myWorld);

		// The camera follows after the player has moved, and the ambient light is chosen after
		// that.
		myWorld.handleCamera(myPlayer);

		setAmbientLight();
		renderScene();
		// Social updates are throttled to every 16th tick, as in LogicLoop.
		if (worldTicks%16==0 && mySocial!=null) {
			mySocial.updateSocial();
		}

	}
	/**
	 * Draws the world for the current camera offset: a tiled indoor backdrop or outdoor parallax
	 * layers, the tile map, sprite layers 4, 0 and 1, foliage, and a second pass of tiles 2 to 4
	 * in front of those sprites. It is static and is also called from LogicLoop for paused and
	 * overlay states.
	 */
	public static void renderScene() {
		// Vents use 32-pixel tiles; popups without their own background and other rooms use
		// 64-pixel tiles. Each pattern starts at -(offset % 64) so it scrolls with the camera.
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
			// Layers move at 1/6, 1/4, 1/3 and 1/2 of the camera x; each starts at
			// -(offset/divisor) mod its strip width so whole strips cover the screen. This first
			// layer sits at y 232 - offsetY/8 and draws a 32-pixel cap above itself while that top
			// is on screen.
			ty = (232-(World.offsetY/8));
			while (tx< Render.width) {
				Render.dest.set(tx, ty, tx+128, ty+256);
				Render.src.set(0, 0, 128, 256);
				Render.drawBitmap(sprites[1], false);
				if (ty>0) {
					Render.dest.set(tx, ty-32, tx+128, ty);
					Render.src.set(288, 177, 416, 209);
					Render.drawBitmap(sprites[1], false);


				}
				tx+=128;
			}

			tx = -(World.offsetX/4)%272;
			// Second layer, 272 pixels wide, at a quarter of the camera x and a sixth of its y.
			ty = (346-(World.offsetY/6));
			while (tx< Render.width) {
				Render.dest.set(tx, ty, tx+272,ty+128);
				Render.src.set(0, 256, 272, 256+128);
				Render.drawBitmap(sprites[1], false);
				tx+=272;
			}

			// Clouds are drawn between the second and third parallax layers.
			renderClouds();

			tx = -(World.offsetX/3)%240;
			ty = (504-(World.offsetY/4));
			while (tx< Render.width) {
				Render.dest.set(tx, ty, tx+240,ty+160);
				Render.src.set(272, 224, 512, 224+160);
				Render.drawBitmap(sprites[1], false);
				tx+=240;
			}

			// Outside the woods the nearest layer is one 128-pixel strip; the woods draw its top
			// 89 and bottom 9 rows and fill the 30 rows between with three scrolling water bands.
			if (World.world!=Globals.WORLD_THEWOODS) {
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
				// Each 10-row band is shifted by its own waterStreams entry, so the three bands
				// can slide independently.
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
			// Tile pass. The map is 196 columns by 132 rows stored row-major at z*196+i and walked
			// column by column from the origin; cells left of or above the screen are skipped, and
			// each loop stops once past the right or bottom edge. Negative renderMap entries are
			// empty.
			Render.setAlpha(255);
			tx = 0;
			tx2 = -World.offsetX;
			for (int i=0; i<196; i++) {
				ty2 = -World.offsetY;
				for (int z=0; z<132; z++) {
					tile = World.tileMap[(z*196)+i];
					int renderTile =  World.renderMap[(z*196)+i];

					if (tx2>-16 && ty2>-16 && renderTile>=0) {
						Render.dest.set(tx2,ty2,tx2+16,ty2+16);
						// The tile index picks a 16-pixel cell in a 10-wide grid starting at (128,
						// 48) in texture 1; index 23 reads from x 128+3*16 = 176, y 48+2*16 = 80.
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


		// Sprite layers 4, 0 and 1 sit between the tiles and the foliage.
		SpriteList.renderList(4, myWorld, sprites);
		SpriteList.renderList(0, myWorld, sprites);
		SpriteList.renderList(1, myWorld, sprites);





		// foliage
		Render.setAlpha(255);
		// Foliage uses the same grid and atlas; each piece is lowered by the yOffsetMap entry of
		// the row below, drawn rotated by foliageRotateMap about its bottom centre (8, 16), and
		// ty2 is restored afterwards so the row walk stays aligned. Its cull margin is 32 pixels.
		if (World.hasFoliage && !World.inVents) {

			tx = 0;
			tx2 = -World.offsetX;
			for (int i=0; i<196; i++) {
				ty2 = -World.offsetY;
				for (int z=0; z<132; z++) {
					int foliage = World.foliageMap[(z*196)+i];
					if (tx2>-32 && ty2>-32 && foliage>0) {
						int rot =World.foliageRotateMap[(z*196)+i];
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
		// Foreground pass: tiles with a tileMap value of 2 to 4 are drawn again, so they cover the
		// sprites and foliage drawn since the first pass.
		tx2 = -World.offsetX;
		for (int i=0; i<196; i++) {
			ty2 = -World.offsetY;
			for (int z=0; z<132; z++) {
				tile = World.tileMap[(z*196)+i];
				int renderTile =  World.renderMap[(z*196)+i];

				if (tx2>-16 && ty2>-16 && renderTile>=0) {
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
		if (World.world==Globals.WORLD_ALIEN || World.world==Globals.WORLD_PHATT) {return;}

		// Four cloud rows, drawn from row 3 to row 0. cloudX holds 32 units per pixel: row i moves
		// i+1 units per unpaused frame, is drawn at cloudX/32, and resets to 0 once that passes
		// -64, one strip width. The camera x is divided by 10 - i, so row 3 follows at 1/7 and row
		// 0 at 1/10.
		for (int i=3; i>=0; i--) {
			if (!paused) {
				World.cloudX[i]-=i+1;
				if (World.cloudX[i]/32< -64) {
					World.cloudX[i]=0;
				}
			}
			tx = ((World.cloudX[i]/32)) - ((World.offsetX/(10-i)))%64;

			// Row heights: (2112 - (360 - 76*i))/11 gives 159 for row 0 and 180 for row 3, minus
			// offsetY/11 for vertical parallax.
			ty = ((2112-(360-(i*76)))/11) - ((World.offsetY/11));
			while (tx< Render.width) {
				Render.dest.set(tx, ty, tx+64,ty+8);
				Render.src.set(128, i*8, 192, (i*8)+8);
				Render.drawBitmap(sprites[1], false);
				// Row 0 also draws a cap strip above itself while its top is on screen.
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
		// Draws floating pickup texts, hover labels over items and the centred banner for the last
		// pickup. A message blinks in its last 16 frames: with itemDelay 16 or less it shows only
		// when itemDelay % 4 is 0 or 1. Positions go from game-loop space to screen space via
		// width/gameloopW and height/gameloopH.
		Render.setAlpha(255);
		int i=0;
		for (i=0; i<World.pickupMessages.length; i++) {
			if (!World.pickupMessages[i].unused) {
				if (World.pickupMessages[i].itemDelay>16 || (World.pickupMessages[i].itemDelay%4)<2) {

					tx = World.pickupMessages[i].x-World.offsetX;
					ty = World.pickupMessages[i].y-World.offsetY;

					tx = (tx*Render.width)/World.gameloopW;
					ty = (ty*Render.height)/World.gameloopH;

					// Type 10 uses style argument 1, type 11 is centred across the screen with its
					// amount above the text, and other types render plainly.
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
				// Messages update whether or not they were drawn this frame, so blinking does not
				// stall the countdown.
				World.pickupMessages[i].update();

			}
		}

		// render name hover
		Render.setARGB(255, 255, 255, 255);
		// Hover labels are marked unused after each frame, so one shows only while something
		// re-adds it every frame; a 1x8 tick below links the label to its item.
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
				World.pickupNameHover[i].unused=true;
			}
		}

		// Last-pickup banner. IDs of 500 and up are weapons offset by 500 into Globals.weapons
		// (atlas position in columns 5 and 6, size in 7 and 8, name at weaponNames[id*2]); lower
		// IDs are pickups (position in 0 and 1, size in 2 and 3, name at itemInfo[id*2]). The icon
		// is drawn at twice size and the name goes twice its height lower.
		if (World.lastPickupItemDelay>0) {
			tile = World.lastPickupItem;
			if (World.lastPickupItem>=500) {
				tile-=500;
				tx2 = (Globals.weapons[tile][7]);
				ty2 = (Globals.weapons[tile][8]);

				tx = (Render.width>>1)-(tx2>>1);
				ty = (Render.height>>1)-24;
				Render.dest.set(tx, ty, tx+tx2,ty+ty2);
				Render.src.set(Globals.weapons[tile][5], Globals.weapons[tile][6], Globals.weapons[tile][5]+tx2, Globals.weapons[tile][6]+ty2);
				Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2.0f, false);
				ty +=ty2<<1;

				GUI.setCentered(true);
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


	// draw EnergyBars on enemies
	public final void renderEnergyBars() {
		// Draws a 13x6 frame and a fill of up to 10 pixels for each active enemy bar, placed at
		// the bar's position scaled into screen space. A value below 3 picks one fill row;
		// otherwise a fill under 5 pixels picks another and wider fills a third.
		Render.setAlpha(255);
		
		for (int i=0; i<World.enemyEnemybars.length; i++) {

			if (World.enemyEnemybars[i].unused == false) {

				percent = World.enemyEnemybars[i].calculateWidth(10);
				
				int tvalue = World.enemyEnemybars[i].value;
				
				// The width and value are read before update(), so this frame draws the state the
				// bar had on entry.
				World.enemyEnemybars[i].update();


				tx=(World.enemyEnemybars[i].x - World.offsetX);
				ty=(World.enemyEnemybars[i].y - World.offsetY);

				



				tx = (tx * Render.width) / World.gameloopW;
				ty = (ty * Render.height) / World.gameloopH;
				
				
				Render.dest.set(tx,ty,tx+13,ty+6);
				Render.src.set(548,72,561,78);					
				Render.drawBitmap(sprites[0],false);
				tx++; ty++;
				Render.dest.set(tx,ty,tx+(int)percent,ty+4);

				if (tvalue  < 3) {
					Render.src.set(549,86,549+(int)percent,90);							
				} else {
					if (percent < 5) {
						Render.src.set(549,82,549+(int)percent,86);										
					} else {
						Render.src.set(549,78,549+(int)percent,82);											
					}
				}
				
				Render.drawBitmap(sprites[0],false);
			


			}						
			
		}
	}

	/**
	 * Lets each UI signal update and draw itself with the main sprite sheet.
	 */
	public final void renderSignals() {
		for (int i=0; i<World.uisignals.length; i++) {
			World.uisignals[i].update(sprites[0]);	
		}		
	}

	/**
	 * Foreground pieces drawn outdoors at twice the camera speed. A piece more than 80 pixels off
	 * the left or 48 off the right is moved past the opposite edge, 0 to 31 pixels beyond the
	 * right or 96 to 127 beyond the left, with a new y, a rotation of -8 to 7 and a random flip;
	 * the camera term is added back because frontX is kept in world space.
	 */
	public final void renderFrontScenery() {
		if (World.inDoors) return;
		
		Render.setAlpha(255);
		for (int i=0; i<World.frontX.length; i++) {
			tx=World.frontX[i]-(World.offsetX<<1);
			ty=(World.frontY[i])-(World.offsetY*2);
			
			Render.dest.set(tx,ty,tx+96,ty+64);
			Render.src.set(416,0,512,64);
			Render.drawBitmapRotated(sprites[1], Render.src, Render.dest, World.frontRotate[i], World.frontFlipX[i]);

			// scenery piece left the screen: respawn it on the opposite side
			if (tx<-80 || tx>(Render.width+48)) {
				if (tx<0) {
					World.frontX[i]=Render.width+Globals.getRandomForcedUnseeded(32);
				} else {
					World.frontX[i]=-(Globals.getRandomForcedUnseeded(32)+96);
				}
				World.frontX[i]+=(World.offsetX<<1);
				World.frontY[i]=(1024-(World.offsetY*2)+Globals.getRandomForcedUnseeded(64));
				if (World.frontY[i] < Render.height-64) {
					World.frontY[i]=Render.height-64;
				}
				World.frontRotate[i]=Globals.getRandomForcedUnseeded(16)-8;
				if (Globals.getRandomForcedUnseeded(100)<50) {
					World.frontFlipX[i]=true;
				} else {
					World.frontFlipX[i]=false;
				}
			}
			
		}
					
	}

	
	/**
	 * Draws the two-frame chopper, swapping frames every 4 world ticks, adds a light near its nose
	 * and draws the player's head 28 pixels in; the loading screen places it.
	 */
	public static final void renderChopper(int sx, int sy) {
		Render.setAlpha(255);
		if ((worldTicks % 8)<4) {
			Render.dest.set(sx,sy,sx+64,sy+32);
			Render.src.set(159,81,223,113);
			Render.drawBitmapRotated(sprites[0],Render.src,Render.dest,16,false);
		} else {
			Render.dest.set(sx,sy,sx+64,sy+32);
			Render.src.set(223,81,287,113);
			Render.drawBitmapRotated(sprites[0],Render.src,Render.dest,16,false);
		}		
		Light.addLightRotate(sx+60,sy+24, 74,132, 0.7f, 0.9f, 1f, 1f, true);


		Render.dest.set((sx+28),sy+10,(sx+28)+12,sy+10+11);
		Render.src.set(myPlayer.myHead.xOffset,457,myPlayer.myHead.xOffset+12,457+11);
		Render.drawBitmap(sprites[0],false);
	}

	

	/**
	 * Last drawing pass, for HUD and menu overlays: one case per state, then the mouse cursor
	 * outside play, and for play, animations, world intro and stats the cinematic bars, the
	 * code-of-conduct popup and touch controls. Several cases also read input here, such as the
	 * pause menu's character switching and the developer note's confirm.
	 */
	@Override
	public final void renderStatusbar() {

		switch (GameState) {
		// Start screen; a first stick x below -8 makes it rebuild the touch layout for the current
		// screen size.
		case 4:
			uimenu.renderPostLightStartscreen(worldTicks);
			
			// reset the controls layout on request
			if (activePlayer.stickX[0]<-8) {
			    activePlayer.resetControls(Render.width, Render.height);
			}
			break;
			
		case 5: 
			uimenu.renderPostLight(mySaveGame, worldTicks);
			break;
		
		// Pause screen: a grid of translucent bars, the title, the seed and difficulty when the
		// save has a random seed, a row of characters to switch between, the mission list and the
		// resume, settings and quit options.
		case 6:
			Render.setARGB(110, 35, 49, 100);
			for (int i=0;i<Render.width;i+=48) { Render.drawRect(i,0,24,Render.height); }
			for (int i=0;i<Render.height;i+=48) { Render.drawRect(0,i,Render.width,24); }
			
				Render.setAlpha(255);
						ty=24;
						GUI.setCentered(true);
						GUI.renderText(Globals.gameUIText[5], 0, 0, ty, Render.width, 1, 1);
						GUI.setCentered(false);
						
						Render.setAlpha(120);
						if (mySaveGame!=null && mySaveGame.hasRandomSEED) {
							tx = Render.width-24-GUI.calculateWidth("Seed:"+mySaveGame.getSeedValue(), 0);
							ty=24;
							GUI.renderText("Seed:"+mySaveGame.getSeedValue(), 0, tx,ty,320, 0);
							// The difficulty line goes one text height plus 4 above the seed line.
							ty-=GUI.getLastTextHeight()+4;
							GUI.renderText("Difficulty:"+Globals.difficulty[mySaveGame.difficulty], 0, tx,ty,320, 0);
							Render.setAlpha(255);
						}
						
						
				tx=32; tx2=tx; ty=50;
				GUI.renderText("Characters", 0,tx2, ty, 192, 0);
				ty+=GUI.getLastTextHeight();
				

				// startID collects the choice from clicks and left/right input; startType keeps
				// the original so a change can be detected below.
				int startID=myCanvas.myPlayer.myType; int startType=startID;
				for (int i=0; i<mySaveGame.charUnlocked.length; i++) {
					// Slot 0 is listed only with hasGeneralUnlocked; each listed character
					// advances tx by 32.
					if ((i==0 && activePlayer.hasGeneralUnlocked) || (mySaveGame.charUnlocked[i])) { 
					
						if (myCanvas.myPlayer.myType!=i) {
							Render.setAlpha(120);
						} else {
							// selected character, draw the bouncing pointer arrow
							Render.setAlpha(255);
							// The arrow rises (frame - 382)/7 pixels, 0 to 12, as the frame steps
							// 382, 396 and on to 466, each step held for 5 calls.
							Render.dest.set(tx+7,ty-16-((pointerArrowFrame-382)/7),(tx+7)+14,(ty-16)+9-((pointerArrowFrame-382)/7));
							Render.src.set(pointerArrowFrame,131,pointerArrowFrame+14,140);
							Render.drawBitmap(sprites[0], false);
							
							if (pointerArrowDelay>0) { pointerArrowDelay--; } else { pointerArrowDelay=4; pointerArrowFrame+=14;
								if (pointerArrowFrame>467) { pointerArrowFrame=382; } 
							}
						}
						
						// Dead characters get an overlay sprite and a label; living ones can be
						// picked by tapping or clicking their 28-pixel box and show lives, XP
						// level and XP.
						if (mySaveGame.charDied[i]==true) {
							renderAvatar(tx,ty, i-1);
							Render.dest.set(tx+2,ty+2,(tx+2)+26,(ty+2)+25);
							Render.src.set(714,125,714+26,125+25);
							Render.drawBitmap(sprites[0], false);
							GUI.renderText(Globals.gameUIText[15], 0, tx, ty+28, 64, 0);
						} else {
							avatarHeadOffset=457;
							
							renderAvatar(tx,ty, i-1);
							if ((GameInput.isTouchscreen && GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchX<=(tx+28) && GameInput.touchY>=ty && GameInput.touchY<=(ty+27))
							|| (GameInput.isMouse && GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorX>=tx && GameInput.cursorX<=(tx+28) && GameInput.cursorY>=ty && GameInput.cursorY<(ty+28))) {
								if (GameInput.isMouse) {
									// Locking the mouse button or clearing the touch release makes
									// one press pick only once.
									GameInput.mbLeftLocked=true;
								} else {
									GameInput.touchReleased=false;
								}
								Audio.playUISelect();
								startID=i;
							}
							GUI.renderText(Integer.toString(mySaveGame.charLives[i]), 0, tx+10, ty+28-GUI.getLastTextHeight(), 64, 0);
							
							GUI.renderText(Globals.gameUIText[16]+" "+mySaveGame.charXPLevel[i], 0, tx, ty+28, 64, 0);
							GUI.renderText(Globals.gameUIText[17]+" "+mySaveGame.charXP[i], 0, tx, ty+28+GUI.getLastTextHeight(), 64, 0);
							
							Render.dest.set(tx+2,ty+22,(tx+2)+6,(ty+22)+6);
							Render.src.set(88,180,88+6,180+6);
							Render.drawBitmap(sprites[0], false);
							Render.setAlpha(255);
						}
						
						tx+=32;
					}
				}

				// Slot 0 is skipped unless hasGeneralUnlocked; keyboard or gamepad left and right
				// then walk the eight slots.
				int minID=0; 
				if (!activePlayer.hasGeneralUnlocked) {
					minID=1;
				}
				if (GameInput.anyLeftPressed(true, true)) {
					Audio.playUISelect();
					// The search stops only on an unlocked living slot. From slot 2 with slot 1
					// dead and minID 1, left goes to 1, then 0, wraps to 7 and steps down from
					// there.
					startID--;
					// step down to the previous unlocked, living character, wrapping around
					while (startID<minID || !mySaveGame.charUnlocked[startID] || mySaveGame.charDied[startID]) {
						if (startID<minID) {
							startID=7;
							continue;
						}
						startID--;
					}
				}
				if (GameInput.anyRightPressed(true, true)) { 
					Audio.playUISelect(); 
					startID++;
					// step up to the next unlocked, living character, wrapping around
					while (startID>=8 || !mySaveGame.charUnlocked[startID] || mySaveGame.charDied[startID]) {
						if (startID>=8) {
							startID=minID;
							continue;
						}
						startID++;
					}
				}
				
				// A new choice drops the current character's important items, stores it and starts
				// the chosen one.
				if (startType!=startID) {
					myCanvas.myPlayer.dropImportantStuff();
					myCanvas.myPlayer.storeCharacter();
					myCanvas.myPlayer.initNewGame(startID);
				}

				
				tx=32; ty=160;
				uiworldintro.objectiveY=24+(GUI.getLastTextHeight()<<1);
				int lastID=uiworldintro.renderMissionDialog(tx, ty, false)-1;
				
				if (GameInput.isTouchscreen) {
					ty=Render.height-64;
					tx=Render.width-120;
				} else {
					ty=Render.height-64;
					tx=(Render.width>>1)-46;
				}
				
				// Snapshots are read at lastID*3+1, so the frame is drawn only when that slot exists;
				// for example lastID=2 needs at least 8 entries. A negative lastID draws nothing.
				if (lastID>=0 && (lastID*3)+1<uiworldintro.snapshots.length) {
					Render.dest.set((tx-24),ty,(tx-24)+71+24,ty+41);
					Render.src.set(708,24,779+24,65);
					Render.drawBitmap(sprites[0], false);
				}

				GUI.menuSelectedItem2=0;
				Render.setAlpha(255);
				// Keyboard, mouse and gamepad get a thin menu handled by GUI; touch gets three
				// 40x32 buttons, each with a 48x40 hit box.
				if (!GameInput.isTouchscreen) {
					ty=50;
					tx=Render.width-192;
					if (tx<260) { tx=260; }
					renderDialog(tx,ty,96,false);
					GUI.renderText("Menu", 0, tx+4, ty-4, 192, 0);
					ty+=GUI.getLastTextHeight();
					ty+=4;
					tx+=8;
					GUI.renderMenuOptionThin(Globals.gameUIText[1], tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							GUI.setDefaultSelected(0);
							// Resume restores the state saved by initPauseMenu and calls
							// hardenVolumes.
							ArcadeCanvas.GameState=PrePauseGamestate;
							Audio.hardenVolumes();
						}
					});
					if (Globals.isDesktop) { ty+=16; } else { ty+=28; }
					GUI.renderMenuOptionThin(Globals.gameUIText[2], tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							GUI.setDefaultSelected(0);
							ArcadeCanvas.GameState=INSETTINGS;
						}
					});
					if (Globals.isDesktop) { ty+=16; } else { ty+=28; }
					GUI.renderMenuOptionThin(Globals.gameUIText[3], tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							GUI.setDefaultSelected(0);
							uimenu.init();
						}
					});
				
					GUI.handleMenuSelection();
				} else {
					ty=50;
					tx=Render.width-50;
					
					Render.dest.set(tx,ty,tx+40,ty+32);
					Render.src.set(720,153,760,153+32);
					Render.drawBitmap(sprites[0], false);
					
					Render.dest.set(tx+8,ty+8,tx+8+16,ty+8+16);
					Render.src.set(792,153,816,153+24);
					Render.drawBitmap(sprites[0], false);
					
					GUI.setCentered(true);
					GUI.renderText("continue", 0, tx-10, ty+32, 60, 0);
					GUI.setCentered(false);
					
					if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchY>=ty && GameInput.touchX<=(tx+48) && GameInput.touchY<=(ty+40)) {
						GameInput.touchReleased=false;
						GameState=PrePauseGamestate;
						Audio.hardenVolumes();
					}
					
					ty+=50;
					Render.dest.set(tx,ty,tx+40,ty+32);
					Render.src.set(720,153,760,153+32);
					Render.drawBitmap(sprites[0], false);
					
					Render.dest.set(tx+7,ty+7,tx+7+19,ty+7+19);
					Render.src.set(762,153,762+26,153+26);
					Render.drawBitmap(sprites[0], false);
					
					GUI.setCentered(true);
					GUI.renderText("settings", 0, tx-10, ty+32, 60, 0);
					GUI.setCentered(false);
					
					if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchY>=ty && GameInput.touchX<=(tx+48) && GameInput.touchY<=(ty+40)) {
						GameInput.touchReleased=false;
						Audio.playUISelect();
						ArcadeCanvas.GameState=INSETTINGS;
					}
					
					ty+=50;
					Render.dest.set(tx,ty,tx+40,ty+32);
					Render.src.set(720,153,760,153+32);
					Render.drawBitmap(sprites[0], false);
					
					Render.dest.set(tx+8,ty+7,tx+8+15,ty+7+20);
					Render.src.set(872,153,872+23,153+27);
					Render.drawBitmap(sprites[0], false);
					
					GUI.setCentered(true);
					GUI.renderText("quit", 0, tx-10, ty+32, 60, 0);
					GUI.setCentered(false);
					
					if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchY>=ty && GameInput.touchX<=(tx+48) && GameInput.touchY<=(ty+40)) {
						GameInput.touchReleased=false;
						Audio.playUISelect();
						uimenu.init();
					}
				}
				
				// The pause key also resumes; it is locked so the same press does not reopen pause
				// in handleKeyboardMouseInput.
				if (GameInput.keyboardPressed[GameInput.kbPause]==true && GameInput.keyboardLocked[GameInput.kbPause]==false) {
					GameInput.keyboardLocked[GameInput.kbPause]=true;
					ArcadeCanvas.GameState=PrePauseGamestate;
					Audio.hardenVolumes();
				}
				break;
								
		// In play and animations: input, floating texts, enemy bars and signals, then player talk
		// or else instructions, announcements, item speech, objectives, the level-done or
		// game-over flow, the HUD and the chapter title.
		case 7:
		case INANIMATIONS:
			// in-game
			if (!World.showCodeOfConduct) {
				handleInput();
			} else {
				// no movement while the code of conduct is shown
				myPlayer.leftPressed=false;
				myPlayer.rightPressed=false;
				myPlayer.downPressed=false;
				myPlayer.upPressed=false;
			}
			renderPickupmessages();
			renderEnergyBars();
			renderSignals();
			
			if (!World.doGameOver) {
				if (World.inPlayerTalk>=0) {
					// Player talk: the box height is the wrapped text height at 180 pixels plus
					// 16, placed above the player and scaled to the screen; the slow ticker
					// advances by one every second world tick.
					int dialogHeight=GUI.calculateHeight(Globals.playerTalk[World.inPlayerTalk], 180, 2)+16;
					tx=(Render.width>>1)-100;
					ty=myPlayer.y-(dialogHeight+16)-World.offsetY;
					ty=Render.height*ty/World.gameloopH;
					Render.setAlpha(200);
					renderAvatar(tx-32, ty-8, myPlayer.myType-1);
					renderDialog(tx, ty, dialogHeight, false);
					Render.setAlpha(255);
					GUI.slowTick(Globals.playerTalk[World.inPlayerTalk], World.playerTalkSlowtickerLength, tx, ty, 195, 0);
					if (World.playerTalkSlowtickerLength<World.playerTalkLength && World.worldAge%2==0) {
						World.playerTalkSlowtickerLength++;
					}
				} else if (World.inInstructions) {
					Render.setAlpha(220);
					tx=(Render.width>>1)-64;
					ty=(Render.height>>1)+64;
					Render.dest.set(tx,ty+2,tx+128,ty+14);
					Render.src.set(255,202,382,214);
					Render.drawBitmap(GUI.guiImage, false);
					Render.setAlpha(255);
					
					// Instruction text is centred with room for an optional button glyph, which
					// bobs down one pixel for 32 of every 64 ticks.
					tx2=GUI.calculateWidth(World.instructionText, 0);
					if (World.instructionButtonID>=0) { tx2+=8; }
					tx=(Render.width>>1)-(tx2>>1);
					if (World.instructionButtonID>=0) {
						if (World.worldAge%64<32) { ty++; }
						int buttonWidth=GUI.renderButton(tx, ty, World.instructionButtonID, true, 0);
						if (World.worldAge%64<32) { ty--; }
						tx+=buttonWidth;
					}
					GUI.renderText(World.instructionText, 0, tx, ty, Render.width, 0);
					
					// Instructions 1 and 3 also show the first pickup's icon with
					// lastInstructionVar beside it.
					if (World.lastInstructionID==3 || World.lastInstructionID==1) {
						ty+=GUI.getLastTextHeight()+8;
						tx=(Render.width>>1)-(Globals.pickups[0][2]+4);
						Render.dest.set(tx, ty, tx+Globals.pickups[0][2], ty+Globals.pickups[0][3]);
						Render.src.set(Globals.pickups[0][0], Globals.pickups[0][1], Globals.pickups[0][0]+Globals.pickups[0][2], Globals.pickups[0][1]+Globals.pickups[0][3]);
						Render.drawBitmap(sprites[0], false);
						tx+=Globals.pickups[0][2]+4;
						ty-=4;
						GUI.renderText(Integer.toString(World.lastInstructionVar), 0, tx, ty, 128, 0);
					}
					
					// Instructions stay for instructionShowDelay frames, then hide and clear their
					// button.
					if (World.instructionShowDelay>0) {
						World.instructionShowDelay--;
					} else {
						World.inInstructions=false;
						World.instructionButtonID=-1;
					}
					Render.setAlpha(255);
				}
				
				if (World.announceMessage>=0) {
					int dialogHeight=GUI.calculateHeight(Globals.announcements[World.announceMessage], 180, 2)+16;
					tx=(Render.width>>1)-100;
					ty=24;
					ty=Render.height*ty/World.gameloopH;
					renderAvatar(tx-32, ty-8, 10);
					renderDialog(tx, ty, dialogHeight, false);
					GUI.slowTick(World.announceText, World.announceTextSlowtickerLength, tx, ty, 195, 0);
					if (World.announceTextSlowtickerLength<World.announceTextLength && World.worldAge%2==0) {
						World.announceTextSlowtickerLength++;
					}
				}
				
				// Item speech fades with itemAlpha; it is held at y 32 or lower and sinks up to 7
				// pixels as alpha falls, by (255 - alpha) >> 5.
				if (World.itemAlpha>0) {
					Render.setAlpha(World.itemAlpha);
					if (World.itemAvatar!=null) {
						int dialogHeight=GUI.calculateHeight(World.itemText, 180, 2)+16;
						tx=(Render.width>>1)-100;
						ty=World.itemAvatar.y-(dialogHeight+16)-World.offsetY;
						ty=Render.height*ty/World.gameloopH;
						if (ty<32) { ty=32; }
						ty+=(255-World.itemAlpha)>>5;
						renderAvatar(tx-32, ty-8, World.itemAvatar.parentUID);
						// speaking true adds the arrow toward itemAvatar, which is non-null in
						// this branch.
						renderDialog(tx, ty, dialogHeight, true);
						tx=(Render.width>>1)-100;
						GUI.slowTick(World.itemText, World.itemTextSlowtickerLength, tx, ty, 195, 0);
						if (World.itemTextSlowtickerLength<World.itemTextLength && World.worldAge%2==0) {
							World.itemTextSlowtickerLength++;
						}
					}
					Render.setAlpha(255);
				}
			}
			
			tx=16;
			ty=64;
			// Objectives show once their popup has happened, except in cinematics outside
			// animations; ty is set to 64 above because renderObjective starts from it.
			if (World.didObjectivePopup && (!World.isCinematic || World.inAnimation)) {
				renderObjective(tx, false);
			}
			
			if (uicore.actionHeroShow) {
				uicore.renderActionHero((Render.height>>1)-49);
			}
			
			// Level done: gameOverdelay counts down, then loops stop, the character is stored, the
			// game saved and the next screen chosen; the return skips the rest of this frame's
			// drawing.
			if (World.doLevelDone) {
				ty=(Render.height>>1)-24;
				Render.setAlpha(255);
				if (World.gameOverdelay<=0) {
					Audio.stopAllLoops();
					myPlayer.storeCharacter();
					SaveGame("Gunslugs3");
					initNextMissionScreenOrAnimation();
					return;
				}
				World.gameOverdelay--;
			} else if (World.doGameOver) {
				ty=(Render.height>>1)-24;
				uigameover.render(worldTicks);
			}
			
			// The HUD and chapter title show only while no game over, announcement or player talk
			// is up; animations hide the HUD.
			if (!World.doGameOver && World.announceMessage<0 && World.inPlayerTalk<0) {
				if (GameState!=INANIMATIONS) {
					renderHud();
				}
				
				if (World.chapterAlpha>0) {
					Render.setAlpha(World.chapterAlpha);
					tx=24;
					ty=(Render.height>>1)-24;
					GUI.setCentered(true);
					GUI.renderText(World.chapterName, 0, 0, ty, Render.width, 1, 1);
					GUI.setCentered(false);
					Render.setAlpha(255);
				} else if (World.inDoors && World.inDoorName!=null) {
					ty=36;
					GUI.setCentered(true);
					GUI.renderText(World.inDoorName, 0, 0, ty, Render.width, 1, 1);
					GUI.setCentered(false);
				}
			}
			
			if (GameState==INANIMATIONS && myAnimation.doProgress) {
				myAnimation.progress();
			}
			
			if (overlayanims.playingAnimation) {
				overlayanims.update();
			}
			break;

		// Options screen: a dimmed backdrop with 4-pixel bands at top and bottom, bands 0 to 7
		// opaque and band i from 8 on at alpha 255 - (i-4)*16, from 191 down to 79.
		case INOPTIONS:
			GUI.menuSelectedItem2=0;
			Render.drawPaint(180, 0, 0, 0);
			
			for (int i=0;i<16; i++) {
				if (i<8) {
					Render.setARGB(255, 36, 42, 38);
				} else {
					Render.setARGB(255-((i-4)<<4), 36, 42, 38);
				}
				Render.fillRect(0, i<<2, Render.width, 4);
				Render.fillRect(0,Render.height-(i<<2), Render.width, 4);
			}
			
			Render.setAlpha(uicore.menuAlpha);
			
			ty=24;
			GUI.setCentered(true);
			GUI.renderText(Globals.gameUIText[6], 0, 0, ty, Render.width, 1, 1);
			GUI.setCentered(false);
		
			tx=(Render.width>>1)-108;
			ty=Render.height>>1;
			// The first option only resets the selection, settings opens uisettings, and the last
			// option returns to state 5, as does cancel.
			GUI.renderMenuOptionThin(Globals.gameUIText[8], tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
				}
			});

			if (Globals.isDesktop) { ty+=16; } else { ty+=20; }
			GUI.renderMenuOptionThin(Globals.gameUIText[2], tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					uisettings.initSettings();
				}
			});
			if (Globals.isDesktop) { ty+=16; } else { ty+=20; }
			GUI.renderMenuOptionThin(Globals.gameUIText[7], tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState = 5;
				}
			});

			GUI.handleMenuSelection();
			
			GUI.renderNavigateInstructions(true, true, true, Globals.gameUIText[4], Globals.gameUIText[7], new GUIListener() {
				@Override
				public void onCancel() {
					super.onCancel();
					GUI.setDefaultSelected(0);
					GameState = 5;
				}
			});

			break;
			
		case INSETTINGS:
			Render.setAlpha(255);
			uisettings.tickSettings(worldTicks);
			break;
			
		case INCONTROLLERSETUPPCSET:
		case INCONTROLLERSETUPPC:
			uicontrollersetup.tickControllerSetup(worldTicks);
			break;
			
		case INGAMEPADSETUPSET:
		case INGAMEPADSETUP:
			uicontrollersetup.tickGamepadsetup(worldTicks);
			break;

		case INTOUCHSETUP:
			uitouchsetup.tickTouchsetup();
			break;
			
		case INSKILLS:
			uiskills.renderPostlight(sprites[0], worldTicks);
			break;

		case INMISSIONSELECT:
			uimissionselect.renderStatus(sprites[2], worldTicks);
			break;
			
		case ININVENTORY:
			if (Globals.isDesktop || Globals.isAndroidTV) {
				uiinventory.tickInventory(sprites[0], worldTicks, myCanvas.myPlayer);
			}
			break;
			
		case INDIFFICULTY:
			uidifficulty.renderPostlight(sprites[0], worldTicks);
			break;

		case INITMAP:
			uicore.renderLogo(worldTicks, (Render.height>>1)-49, false);
			if (uicore.logoScale<3) { uicore.updateSlowType(); }

			break;
			
		case INCHARSELECT:
			uicharselect.renderPostlight(worldTicks);
			break;
			
		case INWORLDINTRO:
			uiworldintro.renderStatusbar(worldTicks, true);
			break;
			
		// Developer note: grid backdrop, title, picture and message boxes and a blinking confirm
		// prompt; confirming loads the save and opens state 5.
		case INDEVTHANKS:
			Render.drawPaint(80, 32, 83, 100);
			Render.setARGB(110, 35, 49, 100);
			for (int i=0;i<Render.width;i+=48) { Render.drawRect(i,0,24,Render.height); }
			for (int i=0;i<Render.height;i+=48) { Render.drawRect(0,i,Render.width,24); }
			Render.setAlpha(255);
					
			
			// The title sits 120 pixels above the centre, less one text height, and never above
			// the top edge.
			ty=(Render.height>>1)-(120)-GUI.getLastTextHeight();
			if (ty<0) { ty=0; }
			GUI.setCentered(true);
			GUI.renderText("DEVELOPER NOTE", 0, 0, ty, Render.width, 1, 1);
			GUI.setCentered(false);
			
			Render.setAlpha(255);
			tx=(Render.width>>1)-(180);
			// The dialogs start below the title, which renderDialog's 8 pixel raise would cover.
			ty=Math.max((Render.height>>1)-120, ty+GUI.getLastTextHeight()+8);
			renderDialog(tx,ty,110,false);

			Render.dest.set(tx,ty,tx+(114),ty+(101));
			Render.src.set(0,0,(114*2),(101*2));
			Render.drawBitmap(sprites[3], false);

			
			tx+=(114);
			renderDialog(tx,ty,240,false);
			GUI.renderText("Hi! I'm Sam the solo developer of Gunslugs:Rogue Tactics.\n\nWith this game my idea was to make a game which mixes action with stealth and tactics, giving you the freedom to take down the enemy the way you prefer!\n\nI really hope you enjoy it!", 0,tx,ty,192, 0);
			
			ty+=GUI.getLastTextHeight();
			GUI.renderText("\n\nif you do, or if you don't,  come tell me in chat.example/studio and we can talk about it!", 0, tx, ty, 192, 0);
			ty+=GUI.getLastTextHeight()<<1;
			GUI.renderText("Enjoy!", 0, tx, ty, Render.width-(32+tx), 0);

			// The prompt blinks, shown for 24 of every 48 ticks.
			if ((worldTicks%48)<24) {
				ty+=GUI.getLastTextHeight()<<1;

				if (GameInput.isTouchscreen) {
					GUI.renderText("touch to start", 0, tx, ty, Render.width, 0, 0); GUI.fontScale=1;
				} else {
					if (GameInput.isGamepad) {
						GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A]+" Okay!", 0, tx, ty, Render.width, 0, 0);
					} else {
						GUI.renderText("~4 Okay!", 0, tx, ty, Render.width, 0, 0);
					}
				}
			}

			if (GameInput.anyButtonX(true,true)) {
				Audio.playSound(Audio.FX_UI_POPUP);
				LoadGame("Gunslugs3");
						    
				GameState=5;
			}

			
			break;

		// Unlock screen: 12 random 1-pixel streaks, the item name and the item icon at double
		// size, shown until unlockDelay reaches zero.
		case INUNLOCKUSAGE:
			Render.setAlpha(128); 
			int di=12;
			while (--di>=0) {
				tx=Globals.getRandomForcedUnseeded(Render.width)-32;
				ty=(Render.height>>1)-24+Globals.getRandomForcedUnseeded(54);
				tx2=16+Globals.getRandomForcedUnseeded(32);
				Render.dest.set(tx,ty,tx+tx2,ty+1);
				Render.src.set(382,0,382+tx2, 1);
				Render.drawBitmap(sprites[0], false);
			}
			
			Render.setAlpha(255);
			tx=(Render.width>>1)-(27);
			ty=(Render.height>>1)-24;
			GUI.setCentered(true);
			GUI.renderText(Globals.itemInfo[unlockID<<1], 0, 0, ty, Render.width, 1);
			GUI.setCentered(false);
						
			tx=(Render.width>>1)-Globals.pickups[unlockID][2];
			ty=(Render.height>>1)-(Globals.pickups[unlockID][3]);
			Render.dest.set(tx, ty, tx+Globals.pickups[unlockID][2], ty+Globals.pickups[unlockID][3]);
			Render.src.set(Globals.pickups[unlockID][0], Globals.pickups[unlockID][1], Globals.pickups[unlockID][0]+Globals.pickups[unlockID][2], Globals.pickups[unlockID][1]+Globals.pickups[unlockID][3]);
			Render.drawBitmapScaled(sprites[0], Render.src,Render.dest,2.0f,false);
						
			// show the unlocked item until the delay runs out
			if (unlockDelay>0) { unlockDelay--; } else { GameState=7; }
			break;
			
		case INGAMESTATS:
			uigamestats.renderStatusbar(worldTicks);
		break;
		
		case INRETRYCHECKPOINT:
			uigameover.renderContinueGame(sprites[0], worldTicks);
		break;
			
		case INEDIT:
			leveleditor.renderStatusbar();
			break;
			
		}

		// A small cursor sprite is drawn wherever the cursor is on screen, except in state 7.
		if (GameInput.cursorX>0 && GameInput.cursorY>0) {
			Render.setAlpha(255);
			tx=(int)GameInput.cursorX;
			ty=(int)GameInput.cursorY;
			if (sprites!=null) {
				if (sprites[0]!=null) {
					if (GameState!=7) {
						Render.dest.set(tx,ty,tx+7,ty+7);
						Render.src.set(131,107,138,114);
						Render.drawBitmap(sprites[0], false);
					}
				}	
			}
		}
		
		// Cinematic bars update and draw in play, animations, world intro and stats.
		if (GameState==7 || GameState==INANIMATIONS || GameState==INWORLDINTRO || GameState==INGAMESTATS) {
			World.updateCinematicBars();
			World.renderCinematicBars();
			
			// Code-of-conduct popup: a 240-tall panel centred on screen with its articles; any
			// confirm button closes it and calls triggerMissionComplete(15, 1, -1).
			if (World.showCodeOfConduct) {
					tx=(Render.width>>1)-104;
					ty=(Render.height>>1)-(240>>1);
					renderCodeOfConduct(tx,ty,240);

					ty+=8;
					Render.dest.set(tx+24,ty,tx+24+160,ty+50);
					Render.src.set(761,99,921,149);
					Render.drawBitmap(sprites[0], false);
					
					ty+=54; tx+=8;
					GUI.setCentered(true);
					GUI.renderText("Gunslugs Code of Conduct:", 0, tx , ty, 192, 2); GUI.setCentered(false);
					ty+=4+GUI.getLastTextHeight(); tx+=8;
					GUI.renderText("Article I", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall play it smart, and not rush.", 0, tx+8, ty, 192, 2);
					
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(255);
					GUI.renderText("Article II", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall open inventory by holding ", 0, tx+8, ty, 192, 2);
					GUI.renderButton(tx+GUI.getLastTextWidth()+8, ty+4, GameInput.kbSwap, true);
					
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(255);
					GUI.renderText("Article III", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall gain more XP using stealth.", 0, tx+8, ty, 192, 2);
					
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(255);
					GUI.renderText("Article IV", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall complete missions before I progress.", 0, tx+8, ty, 192, 2);
					
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(255);
					GUI.renderText("Article V", 0, tx, ty, 192, 2);
					ty+=4+GUI.getLastTextHeight(); Render.setAlpha(180);
					GUI.renderText("I shall write a good review.", 0, tx+8, ty, 192, 2);

					ty+=10+GUI.getLastTextHeight();
					// The prompt is centred by its width; the gamepad prompt is measured as "~2
					// Okay!" but drawn with the pad's own button name.
					tx=(Render.width>>1);
					if (GameInput.isTouchscreen) {
						tx-=(GUI.calculateWidth("tap!", 0)>>1);
						GUI.renderText("tap!", 0, tx, ty, Render.width, 0, 0); 
						GUI.fontScale=1;
					} else {
						if (GameInput.isGamepad) {
							tx-=(GUI.calculateWidth("~2 Okay!", 0)>>1);
							GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A]+" Okay!", 0, tx, ty, Render.width, 0, 0);
						} else {
							tx-=(GUI.calculateWidth("~4 Okay!", 0)>>1);
							GUI.renderText("~4 Okay!", 0, tx, ty, Render.width, 0, 0);
						}
					}
					
					
					if (GameInput.anyButtonX(true,true)) {
						World.showCodeOfConduct=false;
						World.triggerMissionComplete(15,1, -1);
					}
			}
			// render the controls
			if (!World.doGameOver) {
			    // Touch controls are hidden on game over and in stats; renderControls does nothing
			    // without a touchscreen.
			    if (GameState!=INGAMESTATS) {
			        renderControls();
			    }
			}
		}
	}

    /**
     * Draws the in-game HUD: lives and shield, the current weapon or held item, ammo, the indoor
     * alarm bar, coins, shoes and carried items, the boss bar, XP and skill points, and the
     * systems-disabled countdown. Every row is placed from statusX, statusY and statusBelowY, and
     * nothing is drawn during cinematics.
     */
    private void renderHud() {
        Render.setAlpha(255);

        if (World.isCinematic) {
            return;
        }

        tx = statusX;
        ty = statusY + statusBelowY + 5;
        // The lives icon stays on while lives exceed 3 and blinks every 32 ticks at 3 or fewer.
        if ((myPlayer.lives > 3) || (World.worldAge % 64 < 32)) {
            Render.dest.set(tx, ty, tx + 13, ty + 12);
            Render.src.set(64, 179, 77, 191);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);
        }
        GUI.renderText("" + myPlayer.lives, 0, tx + 20, ty, 32, 1);
        GUI.renderText("/" + myPlayer.maxLives, 0, tx + 20 + GUI.getLastTextWidth(), ty, 32, 0);

        if (myPlayer.shield > 0) {
            Render.dest.set(tx + 64, ty, tx + 64 + Globals.pickups[myPlayer.shieldType][2], ty + Globals.pickups[myPlayer.shieldType][3]);
            Render.src.set(Globals.pickups[myPlayer.shieldType][0], Globals.pickups[myPlayer.shieldType][1], Globals.pickups[myPlayer.shieldType][0] + Globals.pickups[myPlayer.shieldType][2], Globals.pickups[myPlayer.shieldType][1] + Globals.pickups[myPlayer.shieldType][3]);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);
            GUI.renderText(Integer.toString(myPlayer.shield), 0, tx + 72, ty, 64, 0, 1);
        }


        // render center hud (current gun)
        tx = (Render.width >> 1) - 12;
        ty = statusY + statusBelowY;

        // left side
        Render.dest.set(tx, ty, tx + 18, ty + 32);
        Render.src.set(512, 138, 530, 170);
        Render.drawBitmap(sprites[0], false);

        // right side
        Render.dest.set(tx + 18, ty, tx + 36, ty + 32);
        Render.src.set(694, 138, 712, 170);
        Render.drawBitmap(sprites[0], false);

        // render center icon
        tx += 18;
        ty += 16;
        int wid = myPlayer.myWeaponID;
        // A held inventory item replaces the weapon icon. A weapon draws its second sprite row
        // (source y plus height) first and the normal row over it, both centred at twice size.
        if (myPlayer.holdingInventoryItem >= 0) {
            tx2 = Globals.pickups[myPlayer.holdingInventoryItem][2];
            ty2 = Globals.pickups[myPlayer.holdingInventoryItem][3];

            int pid = myPlayer.holdingInventoryItem;

            Render.dest.set(tx - (tx2 >> 1), ty - (ty2 >> 1), tx + (tx2 >> 1), ty + (ty2 >> 1));
            Render.src.set(Globals.pickups[pid][0], Globals.pickups[pid][1], Globals.pickups[pid][0] + Globals.pickups[pid][2], Globals.pickups[pid][1] + Globals.pickups[pid][3]);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);
        }
        else {
            tx2 = Globals.weapons[wid][7];
            ty2 = Globals.weapons[wid][8];
            Render.dest.set(tx - (tx2 >> 1), ty - (ty2 >> 1), tx + (tx2 >> 1), ty + (ty2 >> 1));
            Render.src.set(Globals.weapons[wid][5], Globals.weapons[wid][6] + Globals.weapons[wid][8], Globals.weapons[wid][5] + Globals.weapons[wid][7], Globals.weapons[wid][6] + Globals.weapons[wid][8] + Globals.weapons[wid][8]);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);

            Render.dest.set(tx - (tx2 >> 1), ty - (ty2 >> 1), tx + (tx2 >> 1), ty + (ty2 >> 1));
            Render.src.set(Globals.weapons[wid][5], Globals.weapons[wid][6], Globals.weapons[wid][5] + Globals.weapons[wid][7], Globals.weapons[wid][6] + Globals.weapons[wid][8]);
            Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);

            // Ammo shows only in the second weapon slot for ammo weapons; column 13 of the weapon
            // row picks the ammo type, and zero ammo shows no number.
            if (myPlayer.weaponSlotID == 1) {
                // weapon 2nd slot
                if (myPlayer.weaponAmmoType >= 0) {
                    // weapon uses ammo
                    int ammoW = Globals.ammoPickupsStatusbar[0][2];
                    int ammoH = Globals.ammoPickupsStatusbar[0][3];
                    int ammoID = Globals.weapons[wid][13];

                    // show ammo count
                    ty = statusY + statusBelowY;
                    if (myPlayer.ammoTypes[ammoID] > 0) {
                        GUI.renderText("" + myPlayer.ammoTypes[ammoID], 0, tx + 16, ty, 64, 1);
                    }
                }
            }
        }


        // render security alarm
        if ((World.inDoors) && (World.inPopup == false)) {
            // Alarm bar indoors outside popups: the fill is level * 0.62 pixels, so 100 fills the
            // 62-pixel interior; levels above 75 and above 40 pick other fill rows.
            if (World.securityAlarmLevel > 0) {
                tx = (Render.width >> 1) - 32;
                ty = statusY + statusBelowY + 70;

                percent = (World.securityAlarmLevel * 0.62f);

                Render.dest.set(tx, ty, tx + 64, ty + 6);
                Render.src.set(592, 77, 656, 83);
                Render.drawBitmap(sprites[0], false);

                tx += 1;
                ty += 1;

                Render.dest.set(tx, ty, tx + (int) percent, ty + 4);
                if (World.securityAlarmLevel > 75) {
                    Render.src.set(593, 91, 593 + (int) percent, 95);
                }
                else if (World.securityAlarmLevel > 40) {
                    Render.src.set(593, 87, 593 + (int) percent, 91);
                }
                else {
                    Render.src.set(593, 83, 593 + (int) percent, 87);
                }
                Render.drawBitmap(sprites[0], false);
            }
        }



        // render coins
        tx = (Render.width >> 1) + 76;
        ty = statusY + statusBelowY + 5;

        // render coin icon
        Render.dest.set(tx, ty, tx + 10, ty + 11);
        Render.src.set(78, 180, 88, 191);
        Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2f, false);

        GUI.renderText("" + World.coins, 0, tx + 18, ty, 96, 1);


        // render equipped shoes and pickups
        tx = statusX + 10;
        ty = statusY + statusBelowY + 20;
        wid = myPlayer.shoeType;
        if (wid > 0) {
            Render.dest.set(tx, ty, (tx + Globals.pickups[wid][2]), ty + Globals.pickups[wid][3]);
            Render.src.set(Globals.pickups[wid][0], Globals.pickups[wid][1], Globals.pickups[wid][0] + Globals.pickups[wid][2], Globals.pickups[wid][1] + Globals.pickups[wid][3]);
            Render.drawBitmap(sprites[0], false);
            tx += (Globals.pickups[wid][2] + 4);
        }

        // inventory items
        for (int q = 1; q < 44; q++) {
            // Items 1 to 43 are split by pickup column 8: values below 3 line up left to right
            // after the shoes, value 6 lines up right to left from 16 pixels before the right
            // edge; counts above 1 are printed on the icon.
            if (Globals.pickups[q][8] < 3) {
                if (myPlayer.hasInventoryItem(q)) {
                    // render item to screen
                    Render.dest.set(tx, ty, tx + Globals.pickups[q][2], ty + Globals.pickups[q][3]);
                    Render.src.set(Globals.pickups[q][0], Globals.pickups[q][1], Globals.pickups[q][0] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3]);
                    Render.drawBitmap(sprites[0], false);

                    if (myPlayer.getInventoryItemUsageCount(q) > 1) {
                        GUI.renderText(Integer.toString(myPlayer.getInventoryItemUsageCount(q)), 0, tx, ty, 64, 0);
                    }

                    tx += (Globals.pickups[q][2] + 4);
                }
            }
        }
        tx = Render.width - 16;
        ty = statusY + statusBelowY + 16;
        for (int q = 1; q < 44; q++) {
            if (Globals.pickups[q][8] == 6) {
                if (myPlayer.hasInventoryItem(q)) {
                    tx -= (Globals.pickups[q][2] + 4);
                    Render.dest.set(tx, ty, tx + Globals.pickups[q][2], ty + Globals.pickups[q][3]);
                    Render.src.set(Globals.pickups[q][0], Globals.pickups[q][1], Globals.pickups[q][0] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3]);
                    Render.drawBitmap(sprites[0], false);

                    if (myPlayer.getInventoryItemUsageCount(q) > 1) {
                        GUI.renderText(Integer.toString(myPlayer.getInventoryItemUsageCount(q)), 0, tx, ty, 64, 0);
                    }

                    if (q == 13) {
                        // item 13 also shows the reaped souls fill level
                        percent = ((float) Globals.pickups[q][3] / (myPlayer.maxReapedSouls * 1f) * myPlayer.reapedSouls);
                        // The fill is icon height * reapedSouls / maxReapedSouls, drawn from the
                        // bottom up using the sprite beside the icon; a 16-pixel icon with 3 of 6
                        // souls fills 8 pixels.
                        Render.dest.set(tx, ty + Globals.pickups[q][3] - (int) percent, tx + Globals.pickups[q][2], ty + Globals.pickups[q][3]);
                        Render.src.set(Globals.pickups[q][0] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3] - (int) percent, Globals.pickups[q][0] + Globals.pickups[q][2] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3]);
                        Render.drawBitmap(sprites[0], false);
                    }

                    // check if this item is flashing
                    tx2 = myPlayer.getInventoryItemFlash(myPlayer.getInventoryItemIDX(q));
                    // A positive flash value is the alpha for the highlight sprite one icon height
                    // below the normal one.
                    if (tx2 > 0) {
                        Render.setAlpha(tx2);
                        Render.dest.set(tx, ty, tx + Globals.pickups[q][2], ty + Globals.pickups[q][3]);
                        Render.src.set(Globals.pickups[q][0], Globals.pickups[q][1] + Globals.pickups[q][3], Globals.pickups[q][0] + Globals.pickups[q][2], Globals.pickups[q][1] + Globals.pickups[q][3] + Globals.pickups[q][3]);
                        Render.drawBitmap(sprites[0], false);
                        Render.setAlpha(255);
                    }
                }
            }
        }

        // boss energy bar
        if (World.currentBossenergy > 0) {
            // Boss bar fill is 62 * current / max pixels, so 60 of 120 energy gives 31.
            tx = (Render.width >> 1) - 32;
            ty = statusY + statusBelowY + 40;

            percent = (((float) (62) / (float) World.maxBossenergy) * (float) World.currentBossenergy);

            Render.dest.set(tx, ty, tx + 64, ty + 6);
            Render.src.set(592, 77, 656, 83);
            Render.drawBitmap(sprites[0], false);

            tx += 1;
            ty += 1;

            Render.dest.set(tx, ty, tx + (int) percent, ty + 4);
            if (percent > 75) {
                Render.src.set(593, 91, 593 + (int) percent, 95);
            }
            else if (percent > 40) {
                Render.src.set(593, 87, 593 + (int) percent, 91);
            }
            else {
                Render.src.set(593, 83, 593 + (int) percent, 87);
            }
            Render.drawBitmap(sprites[0], false);
        }


        // render XP
        tx = Render.width - 116;
        ty = statusY + statusBelowY;
        Render.dest.set(tx, ty, tx + 100, ty + 3);
        Render.src.set(566, 74, 566 + 100, 77);
        Render.drawBitmap(sprites[0], false);

        // XP fill is 100 * currentXP / targetXP pixels, so 30 of 120 gives 25.
        percent = (((float) 100 / (float) myPlayer.targetXP) * myPlayer.currentXP);
        Render.dest.set(tx, ty, tx + (int) percent, ty + 3);
        Render.src.set(566, 69, 566 + (int) percent, 69 + 3);
        Render.drawBitmap(sprites[0], false);

        if (myPlayer.skillPoints > 0) {
            // print the skill point text
            GUI.renderText(Globals.gameUIText[28] + myPlayer.skillPoints, 0, tx, ty, 100, 0);
        }

        // The XP numbers are right-aligned in the same 100-pixel box as the skill point text.
        GUI.rightAlign = true;
        GUI.renderText(myPlayer.currentXP + "/" + myPlayer.targetXP, 0, tx, ty, 100, 0);
        GUI.rightAlign = false;

        ty += (GUI.getLastTextHeight());


        // look for HQ systems disabled message
        if ((World.isSystemsDisabledCountdown > 0) && (World.isSystemsDisabledCountdown <= 180) && (World.inDoors)) {
            // Shown indoors while the countdown is 1 to 180; the number is countdown / 60 in
            // integer division, so 180 shows 3 and 59 shows 0.
            GUI.setCentered(true);
            ty = (Render.height >> 1) + 24;
            GUI.renderText(Globals.gameUIText[29], 0, 0, ty, Render.width, 1);
            ty += (GUI.getLastTextHeight() + 8);
            GUI.renderText(Integer.toString(World.isSystemsDisabledCountdown / 60), 0, 0, ty, Render.width, 1);
            GUI.setCentered(false);
        }

    }

    /**
     * Draws the on-screen touch controls at the profile's stick positions, slots 0 to 6, plus a
     * fixed pause button at the bottom centre, only on touchscreens. Controls drop to a third of
     * their alpha while an announcement, player talk, world intro or stats screen is up.
     */
    private void renderControls() {
        float multi = 1f;

        if (!GameInput.isTouchscreen) {
            return;
        }

        if ((World.announceMessage < 0) && (World.inPlayerTalk < 0) && (GameState != INWORLDINTRO) && (GameState != INGAMESTATS)) {
            Render.setAlpha(activePlayer.controlsAlpha);
        }
        else {
            Render.setAlpha(activePlayer.controlsAlpha / 3);
        }

        // dpadScale 0, 1 and 2 map to 0.7, 1.0 and 1.3, and any other value keeps 1.0;
        // handleTouchInput uses the same mapping for its hit boxes.
        switch (activePlayer.dpadScale) {
            case 0:
                multi = 0.7f;
                break;
            case 1:
                multi = 1.0f;
                break;
            case 2:
                multi = 1.3f;
                break;
        }

        // draw DPad
        tx = activePlayer.stickX[0];
        ty = activePlayer.stickY[0];

        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(315, 152, 315 + 30, 152 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx + (int) (12.0f * multi), ty + (int) (10.0f * multi), tx + (int) (12.0f * multi) + (int) (6.0f * multi), ty + (int) (10.0f * multi) + (int) (10.0f * multi));
        Render.src.set(346, 152, 352, 162);
        Render.drawBitmap(GUI.guiImage, false);


        // draw DPad
        tx = activePlayer.stickX[1];
        ty = activePlayer.stickY[1];

        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(315, 152, 315 + 30, 152 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx + (int) (12.0f * multi), ty + (int) (10.0f * multi), tx + (int) (12.0f * multi) + (int) (6.0f * multi), ty + (int) (10.0f * multi) + (int) (10.0f * multi));
        Render.src.set(346, 152, 352, 162);
        Render.drawBitmap(GUI.guiImage, true);



        // draw buttons
        tx = activePlayer.stickX[2];
        ty = activePlayer.stickY[2];
        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(339, 120, 339 + 30, 120 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        tx = activePlayer.stickX[3];
        ty = activePlayer.stickY[3];
        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(308, 120, 308 + 30, 120 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        tx = activePlayer.stickX[4];
        ty = activePlayer.stickY[4];
        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(370, 120, 370 + 30, 120 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        tx = activePlayer.stickX[5];
        ty = activePlayer.stickY[5];
        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(370, 151, 370 + 30, 151 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        tx = activePlayer.stickX[6];
        ty = activePlayer.stickY[6];

        Render.dest.set(tx, ty, tx + (int) (30.0f * multi), ty + (int) (30.0f * multi));
        Render.src.set(315, 152, 315 + 30, 152 + 30);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx + (int) (10.0f * multi), ty + (int) (12.0f * multi), tx + (int) (10.0f * multi) + (int) (10.0f * multi), ty + (int) (12.0f * multi) + (int) (6.0f * multi));
        Render.src.set(346, 163, 356, 169);
        Render.drawBitmap(GUI.guiImage, true);

        // center button
        tx = (Render.width >> 1) - 7;
        // The pause button sits 7 pixels left of centre and 48 above the bottom, where
        // handleTouchInput tests for it.
        ty = Render.height - 48;
        Render.dest.set(tx, ty, tx + (int) (13.0f * multi), ty + (int) (24.0f * multi));
        Render.src.set(300, 152, 300 + 13, 152 + 24);
        Render.drawBitmap(GUI.guiImage, false);

        Render.setAlpha(255);
    }

    /**
     * Changes the debug flag only when the value differs; switching it on prints a notice to the
     * debug log, switching it off prints nothing.
     */
    private void setDebugMode(boolean value) {
        if (isCheatOn == value) {
            return;
        }
        isCheatOn = value;
        if (isCheatOn) {
            Globals.debug("^5DEBUG MODE^0 : ON");
            Globals.debug("you are now playing in debug mode. This mode is used for testing.");
            Globals.debug("no game progress will be saved in debug mode.");
            Globals.debug("you have to quit and restart the game to undo this.");
        }
    }
    /**
     * ID of the console command that adds monster type 8 near the player.
     */
    private static int commandChopper;

    /**
     * Registers the debug console commands and one listener that dispatches on the command ID;
     * ranges set with setCommandRange bound the first argument. Commands act on the player, world
     * and entity lists directly, and remap and edit also switch on debug mode.
     */
    private void setupConsole() {
        commandRemap = myConsole.registerCommand("remap", "", "generates a new level", null);
        commandEdit = myConsole.registerCommand("edit", "", "start template editor", null);
        commandCrate = myConsole.registerCommand("crate", "", "drop object near player", null);
        commandBarrel = myConsole.registerCommand("barrel", "", "drop object near player", null);
        commandSoldier = myConsole.registerCommand("soldier", "", "drop object near player", null);
        commandChopper = myConsole.registerCommand("chopper", "", "drop object near player", null);
        commandWorld = myConsole.registerCommand("world", "[1-9]", "set world scenery", null);
        // Limits the world argument to 1 to 9.
        myConsole.setCommandRange(commandWorld, 0, 1, 9);
        commandRetro = myConsole.registerCommand("retro", "", "toggle retro effect", null);
        commandWeapon = myConsole.registerCommand("setweapon", "x", "set weapon X for player", null);
        // Weapon IDs are limited to 0 to 18 and pickup IDs to 0 to 43.
        myConsole.setCommandRange(commandWeapon, 0, 0, 18);
        commandPickup = myConsole.registerCommand("pickup", "x", "spawn pickup item near player", null);
        myConsole.setCommandRange(commandPickup, 0, 0, 43);
        commandSpawn = myConsole.registerCommand("spawn", "x", "spawns item X near player", null);
        commandSpawnEnemy = myConsole.registerCommand("spawnenemy", "", "spawns a (hard-coded)creature near player", null);
        commandSpawnWeapon = myConsole.registerCommand("spawngun", "x", "spawns gun X near player", null);
        commandBoss = myConsole.registerCommand("boss", "", "Trigger boss batle", null);
        commandEscape = myConsole.registerCommand("escape", "", "Trigger an escape chopper", null);
        commandTower = myConsole.registerCommand("tower", "", "Transports you to first tower", null);
        commandShop = myConsole.registerCommand("shop", "", "Transports you to first shop", null);
        commandCamera = myConsole.registerCommand("camera", "", "Spawn Camera above player", null);
        commandPixelsize = myConsole.registerCommand("setpixelsize", "x", "Specify vertical size for render resolution.", null);
        commandSkills = myConsole.registerCommand("skills", "", "Open skill screen.", null);
        commandCheckpoint = myConsole.registerCommand("checkpoint", "", "Reload checkpoint?", null);
        commandStats = myConsole.registerCommand("stats", "", "Open stats screen.", null);
        commandCoins = myConsole.registerCommand("coins", "", "Adds 100 coins to player inventory.", null);
        commandAnim = myConsole.registerCommand("anim", "", "triggers animation code", null);
        commandGamma = myConsole.registerCommand("gamma", "x", "set gamma value", null);
        commandTestUnlock = myConsole.registerCommand("testunlock", "x", "test unlock effect with specified item", null);
        commandTestOverlay = myConsole.registerCommand("overlay", "x", "trigger overlay animation", null);
        commandGod = myConsole.registerCommand("god", "", "completes all open missions, and gives you all health.", null);
        commandSetXY = myConsole.registerCommand("setxy", "x y", "moves player to specified tile offset.", null);

        myConsole.registerCommandListener(new ConsoleListener() {
            @Override
            public void onProcessCommand(String[] args) {
                super.onProcessCommand(args);

                // The first word selects the command; arguments from args[1] on are read with
                // getInteger.
                int command = myConsole.getCommandID(args[0]);

                // Remap indoors rebuilds the building in place; outdoors it starts a new level at
                // mission tier 1 through the INITMAP loading screen.
                if (command == commandRemap) {
                    setDebugMode(true);
                    if (World.inDoors) {
                        BulletEntityList.resetList();
                        FXEntityList.resetList();
                        SceneryIndoorEntityList.resetList();
                        World.prepareBuilding();
                        createIndoor();
                    } else {
                        initNewLevel(World.world, 1);
                        GameState = INITMAP;
                    }
                    myConsole.closeConsole();
                }
                if (command == commandEdit) {
                    setDebugMode(true);
                    GameState = INEDIT;
                }

                if (command == commandCrate) {
                    MonsterEntityList.add(10, myPlayer.x + 48, myPlayer.y - 64, -1, null);
                }

                if (command == commandBarrel) {
                    MonsterEntityList.add(5, myPlayer.x + 48, myPlayer.y - 64, 0, null);
                }

                if (command == commandSoldier) {
                    MonsterEntityList.add(6, myPlayer.x + 48, myPlayer.y - 64, -1, null);
                }
                if (command == commandChopper) {
                    MonsterEntityList.add(8, myPlayer.x + 48, myPlayer.y - 64, 0, null);
                }

                // Loads the given world ID, limited to 1 to 9 by the range above.
                if (command == commandWorld) {
                    int mapID = myConsole.getInteger(args[1]);
                    myWorld.loadWorld(mapID);
                }
                if (command == commandGamma) {
                    // Gamma is the argument divided by 50, so 50 gives 1.0 and 75 gives 1.5.
                    Light.gamma = (float) myConsole.getInteger(args[1]) / 50f;
                }
                if (command == commandTestUnlock) {
                    int itemID = myConsole.getInteger(args[1]);
                    // Only IDs 0 to 43 are used; outside that range nothing happens and the
                    // console stays open.
                    if (itemID >= 0 && itemID <= 43) {
                        initUnlockUsage(itemID);
                        myConsole.closeConsole();
                    }

                }
                if (command == commandTestOverlay) {

                    myConsole.closeConsole();
                }

                if (command == commandRetro) {
                    Globals.USEPOSTPROCESSING = !Globals.USEPOSTPROCESSING;

                }

                if (command == commandWeapon) {
                    int gunID = myConsole.getInteger(args[1]);
                    myPlayer.giveWeapon(gunID, -1);
                }

                if (command == commandPickup) {
                    int pickupID = myConsole.getInteger(args[1]);
                    // Pickups spawn as monster type 18 with the pickup ID as subtype, 64 pixels
                    // right of the player.
                    MonsterEntityList.add(18, myPlayer.x + 64, myPlayer.y - 2, pickupID, null);

                }

                if (command == commandSpawnEnemy) {
                    MonsterEntityList.add(34, myPlayer.x + 96, myPlayer.y + myPlayer.h - 32, 0, null);
                }

                // Adds two skill points, records them in the save for the current character and
                // opens the skills screen.
                if (command == commandSkills) {
                    myPlayer.skillPoints += 2;
                    mySaveGame.charXPPoints[myPlayer.myType] = myPlayer.skillPoints;
                    uiskills.init();
                }
                // Checkpoint retry pauses the game and shows the retry screen.
                if (command == commandCheckpoint) {
                    paused = true;
                    GameState = INRETRYCHECKPOINT;
                }
                if (command == commandStats) {
                    uigamestats.init();
                }
                if (command == commandCoins) {
                    World.coins += 100;
                }
                if (command == commandSpawn) {
                    if (args.length > 1 && args[1] != null) {
                        int itemID = myConsole.getInteger(args[1]);
                        // Values of 44 and above are clamped to 43, the last item.
                        if (itemID >= 44) {
                            itemID = 43;
                        }
                        MonsterEntityList.add(12, myPlayer.x + 48, myPlayer.y - 80, itemID, null);
                    }

                }

                if (command == commandSpawnWeapon) {
                    if (args != null && args.length > 1) {
                        int weaponID = myConsole.getInteger(args[1]);

                        if (weaponID >= 19) {
                            weaponID = 18;
                        }
                        MonsterEntityList.add(13, myPlayer.x + 48, myPlayer.y - 64, weaponID, null);

                    }

                }


                // setxy takes tile coordinates; << 4 turns them into pixels, so (10, 20) becomes
                // (160, 320).
                if (command == commandSetXY) {
                    tx = myConsole.getInteger(args[1]);
                    ty = myConsole.getInteger(args[2]);

                    myPlayer.resetMyXY(tx << 4, ty << 4);

                }

                if (command == commandPixelsize) {
                    if (args != null && args.length > 1) {
                        setPixelSize(myConsole.getInteger(args[1]));
                    }
                }
                // Repeats the level build from LogicLoop's INITMAP branch with the arena, without
                // the loading screen.
                if (command == commandBoss) {
                    // move player to boss arena

                    myWorld.initNewLevel();
                    World.myTowerID = 0;
                    createBossBattle();
                    myWorld.loadWorld(World.world);
                    World.doContinue = false;

                    World.setChaptername(Globals.WORLD_CHAPTERNAMES[World.world]);
                    myPlayer.initNewLevel(24, 1824);

                    // kill all old chopper clones
                    for (int q = 0; q < MonsterEntityList.myListMax; q++) {
                        if (MonsterEntityList.myList[q].myType == 17) {
                            MonsterEntityList.myList[q].died = true;
                        }
                    }

                    MonsterEntityList.add(17, 6, myPlayer.y, 0, null); // trigger chopper as boss


                    World.focusCameraOnPlayer(myPlayer);

                    Fader.fadeToWhite = false;
                    Fader.initFadeIn(null);
                    Audio.playBackgroundMusic(0, 80);

                    GameState = 7;
                }
                if (command == commandEscape) {
                    // Adds a type-17 monster in AI state 2 and sets towerCompleted to totalTowers.
                    int chopper = MonsterEntityList.add(17, myPlayer.x + 64, myPlayer.y - 32, 0, null);
                    MonsterEntityList.myList[chopper].aiState = 2;
                    World.towerCompleted = World.totalTowers; // mark all towers as completed

                }
                // tower and shop work only outdoors and move the player to the first live type-0
                // monster of subtype 1 or 2; shop adds a subtype-6 one beside the player when none
                // is found.
                if (command == commandTower && !World.inDoors) {

                    boolean doFind = false;
                    for (int i = 0; i < MonsterEntityList.myList.length && !doFind; i++) {
                        if (!MonsterEntityList.myList[i].deleted && !MonsterEntityList.myList[i].died && MonsterEntityList.myList[i].myType == 0 && MonsterEntityList.myList[i].subType == 1) {
                            myPlayer.setPosition(MonsterEntityList.myList[i].x, MonsterEntityList.myList[i].y);
                            World.focusCameraOnPlayer(myPlayer);
                            doFind = true;
                        }
                    }

                }
                if (command == commandShop && !World.inDoors) {
                    boolean doFind = false;
                    for (int i = 0; i < MonsterEntityList.myList.length && !doFind; i++) {
                        if (!MonsterEntityList.myList[i].deleted && !MonsterEntityList.myList[i].died && MonsterEntityList.myList[i].myType == 0 && MonsterEntityList.myList[i].subType == 2) {
                            myPlayer.setPosition(MonsterEntityList.myList[i].x, MonsterEntityList.myList[i].y - 20);
                            World.focusCameraOnPlayer(myPlayer);
                            doFind = true;
                        }
                    }
                    if (!doFind) {
                        MonsterEntityList.add(0, myPlayer.x + 16, myPlayer.y + myPlayer.h - 8, 6, null);
                    }
                }

                if (command == commandCamera) {
                    MonsterEntityList.add(49, myPlayer.x, myPlayer.y - 48, 0, null);
                }
                if (command == commandAnim) {
                    myAnimation = new animdone(7);
                    myAnimation.init(myWorld, myPlayer);
                }
                // Sets 99 lives and completes every in-use mission of the current world, stopping
                // at the first null slot, each with 5 XP, a sound and a mission fade-in.
                if (command == commandGod) {
                    myPlayer.maxLives = 99;
                    myPlayer.lives = 99;
                    for (int i = 0; i < mySaveGame.gameMissions[World.world].length; i++) {
                        if (mySaveGame.gameMissions[World.world][i] == null) {
                            break;
                        }
                        if (mySaveGame.gameMissions[World.world][i].inUse) {
                            mySaveGame.gameMissions[World.world][i].updated = true;
                            mySaveGame.gameMissions[World.world][i].propMissionCount = mySaveGame.gameMissions[World.world][i].propMissionMax;
                            mySaveGame.gameMissions[World.world][i].completed = true;
                            myPlayer.increaseXP(5, false, myPlayer);
                            Audio.playSound(Audio.FX_UISELECT);
                            World.missionAlphaFadeTarget = 255;
                            World.missionAlphaDelay = 128;
                            mySaveGame.gameMissions[World.world][i].setDescription();
                        }
                    }
                }


            }
        });
    }


    /**
     * Prepares a level for the INITMAP screen: picks a music track other than the last, a new
     * hint, resets the world, loads levelID, sets the mission tier and shows cinematic bars. It
     * arms the full loading delay, so callers wanting the level built at once set initMapDelay to
     * 0 afterwards.
     */
    public static void initNewLevel(int levelID, int missionTier) {
        // Tracks 0 to 2 are rerolled until one differs from Audio.lastMusicID.
        int musicID = Globals.getRandomForcedUnseeded(3);
        while (musicID == Audio.lastMusicID) {
            musicID = Globals.getRandomForcedUnseeded(3);
        }
        Audio.getMusic(musicID);
        currentHint = Globals.getRandomForcedUnseeded(Globals.gameHints.length);
        // Frames to wait before the new map is shown, counted from LEVEL_GENERATION_TIME_FAKER.
        initMapDelay = LEVEL_GENERATION_TIME_FAKER;
        Fader.setFadeOff();
        myWorld.initNewLevel();
        World.world = -1;
        myWorld.loadWorld(levelID);
        World.missionTier = missionTier;
        World.missionAlphaFadeTarget = 0;
        World.showCinematicBars();


    }

    /**
     * Enters pause state 6, remembering the current state so resume can return to it; a call while
     * already paused returns early so PrePauseGamestate is never overwritten with 6. It also
     * restarts the menu fade, dims the ambient, sets paused and softens audio.
     */
    public static void initPauseMenu() {
        if (GameState == 6) {
            // already on pause
            return;
        }
        PrePauseGamestate = GameState;
        GameState = 6;
        uicore.menuAlpha = 0;
        Light.setAmbientLight(0.1f, 0.1f, 0.12f, 1f);
        paused = true;
        Audio.softenVolumes();
    }


    /**
     * Stops the background music and all sound effects.
     */
    public static void stopAllSounds() {
        Audio.stopBackgroundMusic();
        Audio.stopAllSounds();
    }

    /**
     * Builds the player's input flags for this frame: all are cleared, then, unless a fade, death,
     * game over or open console blocks input, the keyboard and mouse, gamepad and touch handlers
     * run in that order. When a gamepad is active its handler overwrites the aim mode, stick
     * offsets, directions and action flag set before it; the touch handler resets aim to auto and
     * then only adds flags.
     */
    private void handleInput() {
        PlayerEntity p = myPlayer;

        p.mouseAim = false;
        p.autoAim = true;
        p.twinStick = false;
        p.leftPressed = false;
        p.rightPressed = false;
        p.downPressed = false;
        p.upPressed = false;

        p.altActionPressed = false;
        p.actionPressed = false;
        p.weaponSwapPressed = false;
        p.stickOffsetX = 0;
        p.stickOffsetY = 0;
        p.stick2OffsetX = 0;
        p.stick2OffsetY = 0;

        if (!Fader.inFade() && !myPlayer.died && !World.doGameOver && (myConsole == null || !myConsole.isConsoleActive())) {

            handleKeyboardMouseInput(p);
            handleGamepadInput(p, 0);
            handleTouchInput(p);

        }
    }

    /**
     * Maps keys and the mouse onto the player's flags. Pause and cancel open the pause menu once
     * per press by locking the key, swap locks its key, and the scroll wheel flags are consumed.
     */
    private void handleKeyboardMouseInput(PlayerEntity p) {
        if (GameInput.keyboardPressed[GameInput.kbPause] && !GameInput.keyboardLocked[GameInput.kbPause] || GameInput.keyboardPressed[GameInput.kbCancel] && !GameInput.keyboardLocked[GameInput.kbCancel]) {
            if (GameInput.keyboardPressed[GameInput.kbPause]) {
                GameInput.keyboardLocked[GameInput.kbPause] = true; // mark as locked
            }
            if (GameInput.keyboardPressed[GameInput.kbCancel]) {
                GameInput.keyboardLocked[GameInput.kbCancel] = true; // mark as locked
            }

            initPauseMenu();
        }

        // kbUse counts only while its key is unlocked.
        if (GameInput.keyboardPressed[GameInput.kbUse] && !GameInput.keyboardLocked[GameInput.kbUse]) {
            myPlayer.altActionPressed = true;

        }

        if (GameInput.keyboardPressed[GameInput.kbSwap]) {
            GameInput.keyboardLocked[GameInput.kbSwap] = true; // mark as locked
            myPlayer.weaponSwapPressed = true;
        }
        // Wheel up asks for a swap only when not already in slot 0, wheel down only when not in
        // slot 1.
        if (GameInput.scrollWheelUp) {
            if (myPlayer.weaponSlotID != 0) {
                myPlayer.weaponSwapPressed = true;
            }
            GameInput.scrollWheelUp = false;
        }
        if (GameInput.scrollWheelDown) {
            if (myPlayer.weaponSlotID != 1) {
                myPlayer.weaponSwapPressed = true;
            }
            GameInput.scrollWheelDown = false;
        }


        // The left mouse button sets actionPressed every frame it is down; the action key only
        // while unlocked.
        if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction] || GameInput.mbLeft) {
            p.actionPressed = true;

        }

        // Each direction sets its flag and a 16-pixel stick offset; with left and right both held
        // the offset ends at +16, and with up and down both held at +16.
        if (GameInput.keyboardPressed[GameInput.kbLeft]) {
            GameInput.keyboardLocked[GameInput.kbLeft] = true; // mark as locked
            p.stickOffsetX = -16;
            p.leftPressed = true;
        }
        if (GameInput.keyboardPressed[GameInput.kbRight]) {
            GameInput.keyboardLocked[GameInput.kbRight] = true; // mark as locked
            p.stickOffsetX = 16;
            p.rightPressed = true;
        }
        if (GameInput.keyboardPressed[GameInput.kbUp]) {
            GameInput.keyboardLocked[GameInput.kbUp] = true; // mark as locked
            p.stickOffsetY = -16;
            p.upPressed = true;
        }
        if (GameInput.keyboardPressed[GameInput.kbDown]) {
            GameInput.keyboardLocked[GameInput.kbDown] = true; // mark as locked
            p.stickOffsetY = 16;
            p.downPressed = true;
        }

    }

    /**
     * Reads the given gamepad when GameInput.isGamepad is set. Directions come from
     * anyLeftPressed, anyRightPressed and anyDownPressed; button A sets upPressed.
     */
    private void handleGamepadInput(PlayerEntity p, int gamepad) {
        if (!GameInput.isGamepad) {
            return;
        }

        p.mouseAim = false;
        p.autoAim = false;
        p.twinStick = false;

        p.stickOffsetX = 0;
        p.stickOffsetY = 0;

        // handleInput zeroes stick2OffsetX and stick2OffsetY first, so this fires whenever either
        // right-stick axis is nonzero; the raw axes divided by 4 become the aim vector.
        if (GameInput.gamepads[gamepad].axis[GameInput.gpAxisX2] != p.stick2OffsetX ||
                GameInput.gamepads[gamepad].axis[GameInput.gpAxisY2] != p.stick2OffsetY) {
            // right stick has been moved, aim with it
            p.stick2OffsetX = GameInput.gamepads[gamepad].axisRaw[GameInput.gpAxisX2] / 4;
            p.stick2OffsetY = GameInput.gamepads[gamepad].axisRaw[GameInput.gpAxisY2] / 4;
            p.twinStick = true;
            p.autoAim = false;
        }
        p.actionPressed = false;

        p.leftPressed = GameInput.anyLeftPressed(false, true);
        p.rightPressed = GameInput.anyRightPressed(false, true);
        p.downPressed = GameInput.anyDownPressed(false, true);


        if (p.leftPressed) {
            p.stickOffsetX = -16;
        }
        if (p.rightPressed) {
            p.stickOffsetX = 16;
        }

        if (p.downPressed) {
            p.stickOffsetY = 16;
        }
        // Button A sets upPressed only while unlocked and does not lock it; Y, RT, the alternate
        // fire button and X lock theirs but act whenever pressed.
        if (GameInput.gamepads[gamepad].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[gamepad].buttonLocked[GameInput.gpButtonA]) {
            myPlayer.upPressed = true;
            p.stickOffsetY = -16;
        }

        if (GameInput.gamepads[gamepad].buttonPressed[GameInput.gpButtonY]) {
            GameInput.gamepads[gamepad].buttonLocked[GameInput.gpButtonY] = true;
            p.altActionPressed = true;
        }

        if (GameInput.gamepads[gamepad].buttonPressed[GameInput.gpButtonRT]) {
            GameInput.gamepads[gamepad].buttonLocked[GameInput.gpButtonRT] = true;
            p.actionPressed = true;
        }

        if (GameInput.gamepads[gamepad].buttonPressed[GameInput.gpButtonFireAlt]) {
            GameInput.gamepads[gamepad].buttonLocked[GameInput.gpButtonFireAlt] = true;
            p.actionPressed = true;
        }

        if (GameInput.gamepads[gamepad].buttonPressed[GameInput.gpButtonX]) {
            GameInput.gamepads[gamepad].buttonLocked[GameInput.gpButtonX] = true;
            p.weaponSwapPressed = true;

        }

        // B opens the pause menu once per press.
        if (GameInput.gamepads[gamepad].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[gamepad].buttonLocked[GameInput.gpButtonB]) {
            GameInput.gamepads[gamepad].buttonLocked[GameInput.gpButtonB] = true;
            initPauseMenu();

        }

    }



	/**
	 * Turns current touches into player flags on touchscreens. Touch 0 is tested against the pause
	 * button first; a released tap there pauses and returns without reading the sticks. Then every
	 * touch point with positive coordinates is tested against the seven stick boxes: 0 left, 1
	 * right, 2 action, 3 up, 4 alternate action, 5 weapon swap, 6 down.
	 */
	private void handleTouchInput(PlayerEntity playerEntity) {
			// handle touch controls here
			if (!GameInput.isTouchscreen)
				return;
			
			int dpadScale = activePlayer.dpadScale;
			float scale = 1.0f;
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
			int stickSize = (int) (38.0f * scale);
			// stickSize is 38 scaled and truncated: 26, 38 or 49 pixels for scales 0.7, 1.0 and
			// 1.3.
			playerEntity.mouseAim = false;
			playerEntity.autoAim = true;
			playerEntity.twinStick = false;
		
			// The local tx and ty hide the static scratch fields, which is why the pause button
			// position uses myCanvas.tx and myCanvas.ty.
			int tx = GameInput.mTouchX[0];
			int ty = GameInput.mTouchY[0];
		
			
	
			// paused button
			myCanvas.tx = (Render.width >> 1) - 7;
			myCanvas.ty = Render.height - 48;
	
			Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + (int) (13.0f * scale), myCanvas.ty + (int) (24.0f * scale));
			Render.src.set(300, 152, 313, 176);
	
			// The pause box reaches 4 pixels left of and above the button and extends 18*scale
			// wide and 24*scale tall from its corner.
			if (tx > myCanvas.tx - 4 && tx < myCanvas.tx + (scale * 18)) {
				if (ty > myCanvas.ty - 4 && ty < myCanvas.ty + (scale * 24)) {
					if (GameInput.touchReleased) {
						paused = true;
						initPauseMenu();
						GameInput.touchReleased = false;
						return;
					}
				}
			}

			// now check for player touches
			for (int j = 0; j < GameInput.mTouchX.length; j++) {
				if (GameInput.mTouchX[j] > 0 && GameInput.mTouchY[j] > 0) {
					tx = GameInput.mTouchX[j];
					ty = GameInput.mTouchY[j];		
					
					// Each stick's hit box reaches 8 pixels left and up of its origin and stickSize
					// to the right and down. Overlapping boxes can set several flags from one touch.
					// This method only sets flags and never clears them.
					if (tx >= activePlayer.stickX[0] - 8 && tx <= activePlayer.stickX[0] + stickSize) {
						if (ty > activePlayer.stickY[0] - 8 && ty < activePlayer.stickY[0] + stickSize) {
							playerEntity.leftPressed = true;
							GameInput.touchReleased = false;
						}
					}
					if (tx > activePlayer.stickX[1] - 8 && tx < activePlayer.stickX[1] + stickSize) {
						if (ty > activePlayer.stickY[1] - 8 && ty < activePlayer.stickY[1] + stickSize) {
							playerEntity.rightPressed = true;
							GameInput.touchReleased = false;
						}
					}
					
					if (tx > activePlayer.stickX[2] - 8 && tx < activePlayer.stickX[2] + stickSize) {
						if (ty > activePlayer.stickY[2] - 8 && ty < activePlayer.stickY[2] + stickSize) {
							
							playerEntity.actionPressed = true;
							GameInput.touchReleased = false;
						}
					}

					if (tx > activePlayer.stickX[3] - 8 && tx < activePlayer.stickX[3] + stickSize) {
						if (ty > activePlayer.stickY[3] - 8 && ty < activePlayer.stickY[3] + stickSize) {
							playerEntity.upPressed = true;
							GameInput.touchReleased = false;
						}
					}

					if (tx > activePlayer.stickX[4] - 8 && tx < activePlayer.stickX[4] + stickSize) {
						if (ty > activePlayer.stickY[4] - 8 && ty < activePlayer.stickY[4] + stickSize) {
							myPlayer.altActionPressed = true;
							GameInput.touchReleased = false;
						}
					}

					if (tx > activePlayer.stickX[5] - 8 && tx < activePlayer.stickX[5] + stickSize) {
						if (ty > activePlayer.stickY[5] - 8 && ty < activePlayer.stickY[5] + stickSize) {
							myPlayer.weaponSwapPressed = true;
							GameInput.touchReleased = false;
						}
					}

					if (tx > activePlayer.stickX[6] - 8 && tx < activePlayer.stickX[6] + stickSize) {
						if (ty > activePlayer.stickY[6] - 8 && ty < activePlayer.stickY[6] + stickSize) {
							myPlayer.downPressed = true;
							GameInput.touchReleased = false;
						}
					}
				}
			}
	}


	
	/**
	 * Draws a 32x32 portrait frame with a head inside at twice size: imageID picks a 12-pixel
	 * column and -1 the column at x 120. Heads alternate between source rows 457 and 490 every 24
	 * world ticks while not paused; the switch takes effect on the next draw because src is
	 * already set.
	 */
	public final static void renderAvatar(int x, int y, int imageID) {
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
			Render.src.set(imageID * 12, avatarHeadOffset, (imageID * 12) + 12, avatarHeadOffset + 11);
		} else {
			Render.src.set(120, avatarHeadOffset, 132, avatarHeadOffset + 11);
		}

		if (World.worldAge % 24 == 0 && paused == false) {
			if (avatarHeadOffset == 457) {
				avatarHeadOffset = 490;
			} else {
				avatarHeadOffset = 457;
			}
		}
		Render.drawBitmapScaled(sprites[0], Render.src, Render.dest, 2.0f, false);
	}
	
	
	// dialog renderer, returns the bottom y of the dialog
	public final static int renderDialog(int x, int y, int height, boolean speaking) {
		int bottom;

		y -= 8;
		if (height < 32) {
			// Short dialogs are one stretched slice of height - 5 pixels plus a 5 pixel bottom
			// edge, height pixels in total.
			Render.dest.set(x - 4, y, x + 196, y + (height - 5));
			Render.src.set(512, 139, 712, 134 + height);
			Render.drawBitmap(sprites[0], false);

			bottom = y + (height - 5);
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
			// pixel strips, for example a height of 40 gives 3 strips and a bottom of
			// y + 16 + 24 + 4.
			ty2 = height - 16;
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
			// The arrow under the box points at itemAvatar's x converted to screen space, so
			// speaking requires World.itemAvatar to be set.
			int arrowX = (Render.width * (World.itemAvatar.x - World.offsetX)) / World.gameloopW;
			Render.dest.set(arrowX, bottom - 2, arrowX + 8, bottom + 2);
			Render.src.set(512, 171, 512 + 8, 175);
			Render.drawBitmap(sprites[0], false);
		}
		return bottom;		
	}

	/**
	 * Draws a 208-pixel-wide panel at (x, y): a 16-pixel top, (height - 16) rounded up to 8-pixel
	 * strips, and an 8-pixel bottom; height 240 gives 16 + 224 + 8 = 248 pixels.
	 */
	public final static void renderCodeOfConduct(int x, int y, int height) {
		Render.dest.set(x, y, x + (200 + 8), y + 16);
		Render.src.set(678, 201, 886, 217);
		Render.drawBitmap(sprites[0], false);

		int rowY = y + 16;
		// With a height of 16 or less no middle strips are drawn, leaving just the 16 pixel top
		// and 8 pixel bottom.
		ty2 = height - 16;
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

	


	/**
	 * Uses the height of whatever text was rendered last, so the result depends on the previous
	 * renderText call; three in-use missions with a 10-pixel last line give 30.
	 */
	public final static int calculateObjectiveHeight() {
		// counts the objectives in use and returns the pixel height needed to render them
		int height = 0;
		for (int i = 0; i < mySaveGame.gameMissions[World.world].length; i++) {
			if (mySaveGame.gameMissions[World.world][i].inUse) {
				height += GUI.getLastTextHeight();
			}
		}
		return height;
	}

	/**
	 * Draws the mission list at x with alpha from missionAlphaFade: a header, then in-use missions
	 * that are updated, or every in-use one when force is set, one per line at half or full alpha,
	 * completed ones struck through. Nothing is drawn once the fade reaches 0.
	 */
	public final static void renderObjective(int x, boolean force) {
		int font = 0;
		boolean hasIndoors = false;

		// The y cursor is the static ty, which this method advances but never resets, so callers
		// set ty first.
		tx2 = x;

		if (World.missionAlphaFade <= 0) {
			// we're done, fading out
			return;
		}

		Render.setAlpha(World.missionAlphaFade);

		
		// The header depends on hadMissions from the previous call, which starts true.
		if (hadMissions == true) {
			// render the objectives header
			if (World.missionAlphaFade > 0) {
				GUI.renderText(Globals.gameUIText[12] + "[]", font, tx2, ty, Render.width, 0);
			}
			
		}
		ty += GUI.getLastTextHeight();
		tx2 += 12;


		hadMissions = false;
		for (int i = 0; i < mySaveGame.gameMissions[World.world].length; i++) {
			x = tx2;
			if (mySaveGame.gameMissions[World.world][i].inUse == true && (mySaveGame.gameMissions[World.world][i].updated == true || force)) {
				if (mySaveGame.gameMissions[World.world][i].propMissionIndoors == true && hasIndoors == false) {
					hasIndoors = true;
				}
				
				Render.setAlpha(World.missionAlphaFade >> 1);

				hadMissions = true;
				if (mySaveGame.gameMissions[World.world][i].completed == true && mySaveGame.gameMissions[World.world][i].updated == true) {
					// strike out previously updated missions
					Render.setAlpha(World.missionAlphaFade >> 1);

					// Completed updated missions slide left as the fade drops below 65: at fade 40
					// they move 96 - 40 = 56 pixels.
					if (World.missionAlphaFade < 65) {
						x -= 96 - World.missionAlphaFade;
					}
				} else {
					if (mySaveGame.gameMissions[World.world][i].updated == true) {
						// newly updated mission, full alpha
						Render.setAlpha(World.missionAlphaFade);
					}
				}

				GUI.renderText(mySaveGame.gameMissions[World.world][i].description, font, x, ty, Render.width, 0);

				if (mySaveGame.gameMissions[World.world][i].completed == true) {
					// The strike line matches the text width, capped at 160 pixels, 8 pixels below
					// the line's top.
					ty2 = GUI.getLastTextWidth();
					if (ty2 > 160) {
						ty2 = 160;
					}

					Render.dest.set(x, ty + 8, x + ty2, ty + 9);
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
	



	/**
	 * Generates the outdoor level into myWorld: clears the 196x132 map to 0 with a 6-row floor of
	 * 2, then lays 10-column ROOM6 templates at row 118 from column 16, choosing them so required
	 * towers, watchtowers, cranes and tanks appear. Monsters are then created and the world
	 * skinned, leftover cranes and world-specific scenery added, the pre-level passes run and
	 * monsters sorted back to front. A fresh EntitySprite in World.lastDoor supplies the rain and
	 * daylight rolls.
	 */
	public final static void createOverworld() {
		int repeatFiller = 0;
		World.lastDoor = new EntitySprite();
		World.hasRain = World.WorldHasFeature(17);
		// Rain needs world feature 17 and then a roll above 50 of 100.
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

		myWorld.putarea(0, 0, 196, 132, 0);
		myWorld.putarea(0, 126, 196, 6, 2);

		tx = 16;


		World.totalTowers = 0;
		int tower = 0;
		// Two towers are placed when missions need buildings; an active mission 0 replaces that
		// with its remaining count.
		if (World.hasMissionsRequireBuildings() == true) {
			tower = 2;

		} else {
			Globals.debug("no towers needed");
		}

		if (World.hasActiveMission(0, -1) == true) {
			// towers still to build
			tower = mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionMax - mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionCount;
		}

		World.cranesRequired = 0;
		// Cranes needed are one more than the remaining count of mission 14.
		if (World.hasActiveMission(14, -1) == true) {
			World.cranesRequired = 1 + (mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionMax - mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionCount);
		}

		// calculate max width
		World.overWorldMaxWidth = 16 + (((World.cranesRequired / 2) + tower + 1) * 10 * 3) + 20;
		// Width in tiles is 16 + ((cranes/2) + towers + 1) * 30 + 20, capped at the 196-column
		// map; 2 towers and no cranes give 126.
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

		// Towers go where (tx/10) % towerBreaker is 0. With width 126 and 2 towers, towerBreaker
		// is (126-32)/10/2 = 4, and columns 16 to 96 get towers at tx 46 and 86.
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

			// Tower columns reroll until the template has a building.
			int r = Globals.getRandom(WGCell.ROOM6.data.length);
			while (hasTower == true && (WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], World.tBUILDING) == false)) {
				r = Globals.getRandom(WGCell.ROOM6.data.length);
			}

			if (hasTower == false) {
				if (repeatFiller > 0) {
					r = Globals.getRandom(WGCell.ROOM6.data.length);
					while (hasTower == true && (WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], World.tPOPUPSHOP) == false)) {
						r = Globals.getRandom(WGCell.ROOM6.data.length);
					}

					repeatFiller = 0;
				} else {
					// Watchtowers go on even column groups, then cranes on even groups (every
					// third group when towers exist), then tanks; each requirement drops by the
					// number of matching items the chosen template holds.
					if (World.needWatchtowers > 0 && ((tx / 10) % 2) == 0) {
						// must have a watchtower here!
						while ((WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], World.tWATCHTOWER) == false)) {
							r = Globals.getRandom(WGCell.ROOM6.data.length);
						}
						int towers = WorldGenerator.countTemplateHasItemType(WGCell.ROOM6.data[r], World.tWATCHTOWER);
						World.needWatchtowers -= towers;
					} else {
						if (World.cranesRequired > 0 && ((tower == 0 && ((tx / 10) % 2) == 0) || (tower > 0 && ((tx / 10) % 3) == 0))) {
							// must have a crane here!
							while ((WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], World.tCRANE) == false)) {
								r = Globals.getRandom(WGCell.ROOM6.data.length);
							}
							int cranes = WorldGenerator.countTemplateHasItemType(WGCell.ROOM6.data[r], World.tCRANE);
							World.cranesRequired -= cranes;
						} else {
							if (World.needTanks > 0 && (tower == 0 || (tower > 0 && ((tx / 10) % 2) == 0))) {
								// must have a tank here!
								while ((WorldGenerator.doesTemplateHaveBuilding(WGCell.ROOM6.data[r], World.tTANK) == false)) {
									r = Globals.getRandom(WGCell.ROOM6.data.length);
								}
								int tanks = WorldGenerator.countTemplateHasItemType(WGCell.ROOM6.data[r], World.tTANK);
								World.needTanks -= tanks;

							}
						}

					}
				}


			}

			// The chosen template index is recorded per 10-column group.
			WorldGenerator.overWorldTemplates[tx / 10] = r;

			WorldGenerator.copyTemplateToOverWorld(tx, 118, WGCell.ROOM6.data[r], myWorld, hasTower);
			tx += 10;

			// still need tanks, cranes or watchtowers at the end: widen the world a bit
			if (tx >= World.overWorldMaxWidth - 20) {
				if (World.overWorldMaxWidth < 196) {
					if (tower == 0) {
						if (World.needTanks > 0 || World.cranesRequired > 0 || World.needWatchtowers > 0) {
							World.overWorldMaxWidth += 20;
							if (World.overWorldMaxWidth > 196) {
								World.overWorldMaxWidth = 196;
							}
						}
					}
				}
			}

			// After a tower the next group takes the repeatFiller branch; after other groups it
			// does so when getRandom(100) exceeds 70.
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

		// With an active mission 9 of subtype 1, towerHellDoorID points at the last tower; -1
		// means none.
		World.towerHellDoorID = -1;
		if (World.hasActiveMission(9, 1) == true) {
			// use the last tower
			World.towerHellDoorID = World.totalTowers - 1;
		}

		World.probability();
		myWorld.createMonsterEntities(true, myPlayer);
		World.skinIt();

		// Counts are refreshed so the type-36 monsters the templates already placed can be
		// subtracted from the cranes still required.
		MonsterEntityList.updateCount();

		// subtract the cranes the templates already placed
		World.cranesRequired -= MonsterEntityList.getCountOfType(36);

		// drop any remaining cranes
		if (World.cranesRequired > 0) {
			// Remaining cranes are placed from 8 columns before the right end leftwards on row
			// 118: after a placement the search jumps 10 to 30 columns, after a dense area 1 to 3,
			// stopping at column 20.
			ty = 118;
			tx = (World.overWorldMaxWidth) - 8;
			while (tx > 20 && World.cranesRequired > 0) {
				if (World.isAreaDense(tx, ty + 8, 6, 6) == false) {
					MonsterEntityList.add(36, tx << 4, ty << 4, 0, null);
					World.cranesRequired--;
					tx -= (Globals.getRandom(3) + 1) * 10;
				} else {
					tx -= Globals.getRandom(3) + 1;
				}
			}
		}

		// City: wide scenery (type 3) where 8 consecutive tiles of bottom row 131 are solid,
		// narrower scenery (type 8) where 5 are, and type-3 monsters standing on the surface found
		// by walking up from row 131, no higher than row 116.
		if (World.world == Globals.WORLD_CITY) {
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
				while (World.isSolidTile(tx, ty, false) && ty > 116) {
					ty--;
				}

				if (World.isSolidTile(tx, ty + 1, true) && World.isSolidTile(tx + 2, ty + 2, true) && World.isSolidTile(tx + 1, ty, true) == false) {
					MonsterEntityList.add(3, tx << 4, ty << 4, -1, null);
				}

				tx += 8;
			}			
		} else {
			// Woods: type-9 scenery 0 to 80 pixels above the map top, and on 5-tile solid runs a
			// type-8 piece with a type-10 piece placed at its y.
			if (World.world == Globals.WORLD_THEWOODS) {

				// scenery above the top of the screen
				tx = 2 + Globals.getRandomForcedUnseeded(8);
				while (tx < 196) {
					ty = -(Globals.getRandomForcedUnseeded(6) << 4);
					SceneryEntityList.add(9, tx << 4, ty, 0, null);
					tx += 12 + Globals.getRandomForcedUnseeded(8);
				}

				tx = 4 + Globals.getRandomForcedUnseeded(16);
				while (tx < 196) {
					// find a surface
					if (World.isSolidTile(tx, 131, true) && World.isSolidTile(tx + 1, 131, true) && World.isSolidTile(tx + 2, 131, true) && World.isSolidTile(tx + 3, 131, true) && World.isSolidTile(tx + 4, 131, true)) {

						tx2 = SceneryEntityList.add(8, tx << 4, 0, 0, myPlayer);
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
		// Pre-level passes run after all entities exist; the back-to-front sort comes last.
		SceneryEntityList.doPreLevelPass(myPlayer, myWorld);


		MonsterEntityList.logicSortBacktoFront();
	}

	/**
	 * Builds the boss arena used for WORLD_PHATT: an 80-column area closed by a 2-column wall at
	 * column 80, floor gaps, low platforms and scattered tiles from the lastDoor random, and one
	 * type-56 monster at tile (40, 120), followed by the usual monster, skin and pre-level steps.
	 * It sets inBossfight, so GameLoop updates the boss list.
	 */
	public static final void createBossBattle() {
		World.lastDoor = new EntitySprite();

		World.hasRain = World.WorldHasFeature(17) && World.lastDoor.getMyRandomValue(100) > 50;

		if (World.lastDoor.getMyRandomValue(100) > 75) {
			World.hasDaylight = true;
		}

		World.overWorldMaxWidth = 80;
		World.inBossfight = true;

		myWorld.putarea(0, 0, 196, 132, 0);
		myWorld.putarea(0, 126, 196, 6, 2);
		myWorld.putarea(World.overWorldMaxWidth, 0, 2, 132, 2);

		tx = 20;
		// Two-tile floor gaps every 7 columns from column 20, stopping 26 columns before the wall.
		while (tx < World.overWorldMaxWidth - 26) {
			myWorld.putarea(tx, 126, 2, 1, 0);
			tx += 7;
		}

		tx = 18 + World.lastDoor.getMyRandomValue(8);
		while (tx < World.overWorldMaxWidth - 26) {
			// Platforms of value 4 on row 123 every 12 columns.
			myWorld.putarea(tx, 123, 2, 1, 4);
			tx += 12;
		}

		tx = World.lastDoor.getMyRandomValue(8);
		while (tx < World.overWorldMaxWidth) {
			// Tile 27 goes on rows 117 to 124 and tile 16 on the first non-solid cell at or above
			// row 127, both at random spacings.
			ty = 132 - (8 + World.lastDoor.getMyRandomValue(8));
			myWorld.put(tx, ty, 27);
			tx += World.lastDoor.getMyRandomValue(8) + 3;
		}

		tx = World.lastDoor.getMyRandomValue(20);
		while (tx < World.overWorldMaxWidth) {
			ty = 127;
			while (World.isSolid(tx, ty, true)) {
				ty -= 1;
			}
			myWorld.put(tx, ty, 16);
			tx += World.lastDoor.getMyRandomValue(16) + 3;
		}

		tx = 40;
		ty = 120;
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

	/**
	 * Builds a building interior with WorldGenerator after setting what the active missions
	 * require: a sabotage count, hostage, prison and control room, with hangar doors always
	 * requested. The monster list is cleared first, and the player is placed 8 pixels below the
	 * generated start.
	 */
	public static final void createIndoor() {

		MonsterEntityList.resetList();

		World.inPopup = false;
		World.inDoorName = null;

		World.needSabotage = 0;
		World.needHostage = false;
		World.needPrison = false;
		World.needControlRoom = false;
		World.needHANGARDOORS = true;

		if (World.hasActiveMission(5, -1)) {
			World.needSabotage = mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionMax - mySaveGame.gameMissions[World.world][World.foundMissionID].propMissionCount;
		}
		if (World.hasActiveMission(2, -1)) {
			World.needHostage = true;
		}
		if (World.hasActiveMission(3, -1)) {
			// Mission 3 always needs a hostage, and also a prison when its target exceeds 3.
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

	/**
	 * Returns from a building to the stored overworld: restores the map and the monster list
	 * copied on entry, reskins, puts the player back where they entered and, when a door trigger
	 * is pending and resetDoor is set, returns that door's trigger monster to AI state 900 with
	 * its speeds cleared. myListMax becomes the length of the copy.
	 */
	public static final void restoreOutdoors(final boolean resetDoor) {
		World.inDoors = false;
		World.inDoorName = null;
		myWorld.restoreOverworld();
		MonsterEntityList.resetList();
		MonsterEntityList.myListMax = World.monsterEntityListCopy.length;

		for (int i = 0; i < World.monsterEntityListCopy.length; i += 1) {
			MonsterEntityList.myList[i].clone(World.monsterEntityListCopy[i]);
		}
		World.skinIt();
		myPlayer.initNewLevel(World.overWorldPlayerX, World.overWorldPlayerY);
		World.focusCameraOnPlayer(myPlayer);

		if (World.inDoorsTrigger) {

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
	 * Loads the save stored in the Preferences named MAP + "svg1". Without the svgame key it
	 * reports no save; otherwise the json key is parsed into a PlayerSavegame. A version mismatch
	 * swaps in an empty save, and a thrown exception is logged; only a successful current-version
	 * load sets hasSavegame to true.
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

	/**
	 * Refreshes the save from the live game, then writes the svgame flag and the save's string
	 * form under json and flushes it to storage; LoadGame reads the same keys.
	 */
	public static final void SaveGame(final String MAP) {

		mySaveGame.grabGameState();

		final Preferences prefs = Gdx.app.getPreferences(MAP + "svg1");
		prefs.putBoolean("svgame", true);
		String state = mySaveGame.toString();
		prefs.putString("json", state);
		prefs.flush();

		Globals.debug("savegame(): done");
	}

	/**
	 * Clears every key in the save preferences and writes only an empty flag, so LoadGame finds no
	 * svgame key afterwards.
	 */
	public static final void DeleteGame(final String MAP) {

		myCanvas.mySaveGame.grabGameState();

		final Preferences prefs = Gdx.app.getPreferences(MAP + "svg1");
		prefs.clear();
		prefs.putBoolean("empty", true);
		prefs.flush();
	}

	/**
	 * Resumes play in state 7. Indoors the player returns to the level start; outdoors they are
	 * placed 100 pixels above the camera origin in AI state 4 with upward and rightward speed, and
	 * old type-17 monsters are replaced by a new one at the player.
	 */
	public final static void continueGame() {

		GameState = 7;
		if (World.inDoors) {
			myPlayer.setPosition(World.playerStartX, World.playerStartY + 8);
			World.focusCameraOnPlayer(myPlayer);
		} else {
			myPlayer.setPosition(World.offsetX, World.offsetY - 100);

			myPlayer.aiState = 4;
			myPlayer.aiCountdown = 128;
			myPlayer.ySpeed = -32;
			myPlayer.xSpeed = 64;

			World.focusCameraOnPlayer(myPlayer);
			for (int i = 0; i < MonsterEntityList.myListMax; i += 1) {
				if (MonsterEntityList.myList[i].myType == 17) {
					MonsterEntityList.myList[i].died = true;
				}
			}
			MonsterEntityList.add(17, myPlayer.x, myPlayer.y, 0, null);

		}
	}

	/**
	 * Runs a door transition under a fade: when the fade-out ends it clears bullets, FX and indoor
	 * scenery, rebuilds or restores the level according to World.moveThroughDoorType, and starts a
	 * fade-in whose end clears World.moveThroughDoor. Types 4, 8, 9 and 6 enter a boss room, two
	 * special buildings and a store; other types enter a generated building from outdoors, or
	 * indoors leave it (7, 0 and 5) or move within it.
	 */
	public static final void moveThroughDoorHandling() {

		Fader.initFadeOut(new FaderListener() {

			@Override
			public void onDone() {
				super.onDone();
				BulletEntityList.resetList();
				FXEntityList.resetList();
				SceneryIndoorEntityList.resetList();

				World.prepareBuilding();

				// A pending restore world is loaded back first; types 8 and 9 set it when they
				// switch worlds.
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
					// The current world is remembered so the next door loads it back.
					myWorld.restoreOnNextDoor = myWorld.world;
					myWorld.loadWorld(Globals.WORLD_PLUMBER);

					MonsterEntityList.resetList();

					World.GenerateSpecialBuilding(18);

					myPlayer.initNewLevel(World.playerStartX, World.playerStartY + 8);
					World.focusCameraOnPlayer(myPlayer);

				} else if (World.moveThroughDoorType == 9) {

					myWorld.restoreOnNextDoor = myWorld.world;
					myWorld.loadWorld(Globals.WORLD_DUNGEONS);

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

					// The monster list is copied, myListMax + 1 entries, so the overworld can be
					// restored on exit.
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
							if (Audio.lastMusicID == 100) {
								Audio.getMusic(Globals.getRandomForcedUnseeded(2));
								Audio.playBackgroundMusic(0, 80);
							}

							restoreOutdoors(true);
						} else if (World.moveThroughDoorType == 0 || World.moveThroughDoorType == 5) {

							// Exit through the building: indoor missions are dropped, the
							// overworld is restored from the copies, the linked scenery door is
							// activated, a type-15 bullet is spawned at the trigger, and both the
							// trigger and lastDoor are flagged died.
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

							myPlayer.initNewLevel(World.overWorldPlayerX, World.overWorldPlayerY - 70);
							myPlayer.aiState = 4;
							myPlayer.aiCountdown = 128;
							myPlayer.ySpeed = -32;
							myPlayer.xSpeed = 64;

							World.focusCameraOnPlayer(myPlayer);

							// Leaving without ever setting off the alarm gives 100 XP, completes
							// mission type 18 and unlocks achievement 15.
							if (!World.securityAlarmTriggedAtLeastOnce) {
								myPlayer.increaseXP(100, true, myPlayer);
								World.triggerMissionComplete(18, 1, 0);
								unlockAchievement(15);
							}

							// Places the player again, 120 pixels above the entry point instead of
							// the 70 used above.
							myPlayer.initNewLevel(World.overWorldPlayerX, World.overWorldPlayerY - 120);

						} else if (World.moveThroughDoorType == 3) {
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

	/**
	 * Chooses the ambient colour by priority: vents, then popups by door type, then indoors (deep
	 * red while the security alarm is on, else a per-world tint), then outdoors per world, where
	 * some worlds also add a large light near the top of the view. Outdoor worlds without a case
	 * set nothing here.
	 */
	public final static void setAmbientLight() {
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
				case Globals.WORLD_CITY:
					Light.setAmbientLight(.10f, .24f, .30f, 1.0f);
					break;
				case Globals.WORLD_THEWOODS:
					Light.setAmbientLight(.24f, .30f, .34f, 1.0f);
					break;
				case Globals.WORLD_ARCTIC:
					Light.setAmbientLight(.0f, .18f, .38f, 1.0f);
					break;
				case Globals.WORLD_EGYPT:
					Light.setAmbientLight(.24f, .10f, .30f, 1.0f);
					break;
				case Globals.WORLD_ALIEN:
				case Globals.WORLD_PHATT:
					Light.setAmbientLight(.32f, .20f, .22f, 1.0f);
					break;
				case Globals.WORLD_DUNGEONS:
					Light.setAmbientLight(.12f, .20f, .44f, 1.0f);
					break;
				default:
					Light.setAmbientLight(.40f, .54f, .60f, 1.0f);
					break;
				}
			}
		} else {
			switch (World.world) {
			case Globals.WORLD_CITY:
				if (World.hasDaylight) {
					Light.setAmbientLight(.58f, .64f, .70f, 1.0f);
				} else {
					Light.setAmbientLight(.48f, .54f, .50f, 1.0f);
				}
				break;
			case Globals.WORLD_THEWOODS:
				Light.setAmbientLight(.24f, .26f, .28f, 1.0f);
				Light.addLight(World.offsetX + (World.gameloopW >> 1), World.offsetY + 32, World.gameloopH << 1, 6, .78f, .77f, .94f, 1f, true);
				break;
			case Globals.WORLD_ARCTIC:
				Light.setAmbientLight(.34f, .46f, .54f, 1.0f);
				Light.addLight(World.offsetX + (World.gameloopW >> 1), World.offsetY + 64, World.gameloopH, 5, .88f, .97f, .94f, 1f, true);
				break;
			case Globals.WORLD_EGYPT:
				Light.setAmbientLight(.45f, .44f, .87f, 1.0f);
				Light.addLight(World.offsetX + (World.gameloopW >> 1), World.offsetY + 32, World.gameloopH, 6, .92f, .82f, .64f, 1f, false);
				break;
			case Globals.WORLD_ALIEN:
			case Globals.WORLD_PHATT:
				Light.setAmbientLight(.32f, .53f, .44f, 0.5f);
				Light.addLight(World.offsetX + (World.gameloopW >> 1), World.offsetY + 64, World.gameloopH, 6, .92f, .82f, .52f, 1f, false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Decides what follows a finished level. WORLD_PHATT counts a stat, deletes the save and plays
	 * animdone; uncompleted missions replay the same world at the next level with no loading
	 * delay; otherwise an unseen transition animation for the world plays, or else the world's
	 * achievement unlocks and the next world starts at level 1 behind the full loading delay.
	 */
	public final static void initNextMissionScreenOrAnimation() {

		if (World.world == Globals.WORLD_PHATT) {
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
			GameState = INITMAP;
			initMapDelay = 0;
			World.showIntro = true;
		} else {

			switch (World.world) {
			case Globals.WORLD_CITY:
				if (!activePlayer.animationScenesSeen[1]) {
					myAnimation = new animintro(1);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
				break;
			case Globals.WORLD_THEWOODS:
				if (!activePlayer.animationScenesSeen[3]) {
					myAnimation = new animarctic(3);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
				break;
			case Globals.WORLD_ARCTIC:
				if (!activePlayer.animationScenesSeen[4]) {
					myAnimation = new animegypt(4);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
				break;
			case Globals.WORLD_EGYPT:
				if (!activePlayer.animationScenesSeen[5]) {
					myAnimation = new animalien(5);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
				break;
			case Globals.WORLD_ALIEN:
				if (!activePlayer.animationScenesSeen[6]) {
					myAnimation = new animphatt(6);
					myAnimation.init(myCanvas.myWorld, myCanvas.myPlayer);
					return;
				}
			}

			switch (World.world) {
			case Globals.WORLD_CITY:
				unlockAchievement(0);
				break;
			case Globals.WORLD_THEWOODS:
				unlockAchievement(1);
				break;
			case Globals.WORLD_ARCTIC:
				unlockAchievement(2);
				break;
			case Globals.WORLD_EGYPT:
				unlockAchievement(3);
				break;
			case Globals.WORLD_ALIEN:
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
			GameState = INITMAP;
			initMapDelay = LEVEL_GENERATION_TIME_FAKER;
		}

		return;
	}

	/**
	 * Starts a fresh run in the city at level 1 with the first character of the save's sequence
	 * and an empty inventory, then opens character select.
	 */
	public static final void startNewGame() {
		myWorld.initNewGame();
		myWorld.showIntro = true;

		World.inAnimation = false;
		World.world = Globals.WORLD_CITY;
		World.level = 1;

		initNewLevel(World.world, 1); // reset
		myPlayer.initNewGame(mySaveGame.characterSequence[0]);
		myPlayer.resetInventory();

		uicharselect.init();
	}

	/**
	 * Queues a pickup message of type 6 for the item ID; the testunlock console command uses it.
	 */
	public final static void initUnlockUsage(final int ID) {
		World.addPickupMessage(6, ID, null);
	}

	/**
	 * Uploads achievement k only when a social service exists and is connected; otherwise the
	 * unlock is dropped.
	 */
	public final static void unlockAchievement(final int k) {
		if ((mySocial != null) && mySocial.isConnected()) {
			mySocial.uploadAchievement(k);
		}
	}
}
