package com.galsaria.gunslugs3;

import com.badlogic.gdx.Gdx;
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

/**
 * This is the game's top-level state machine. GameState picks what LogicLoop updates and what
 * renderPostLights draws; the numbered states 1-7 are used as literals.
 */
public class myCanvas extends ArcadeCanvas {
	

	private boolean done;
	private boolean foundFirst;
	private float percent;
	private AssetManager manager=new AssetManager();
	
	public static final int INITMAP=20, INCHARSELECT=21, INBOSSINTRO=22, INWORLDINTRO=23, ININVENTORY=24, INMISSIONSELECT=25, INSKILLS=26, INANIMATIONS=27, INDEVTHANKS=28, INUNLOCKUSAGE=29, INGAMESTATS=30, INRETRYCHECKPOINT=31, INDIFFICULTY=32;
	public static final int INEDIT=99;

	public static final int INOPTIONS=10;
	public static final int INSETTINGS=11;

	public static final int INCONTROLLERSETUPPC=12, INCONTROLLERSETUPPCSET=13, INGAMEPADSETUP=14, INGAMEPADSETUPSET=15, INTOUCHSETUP=16;

	/**
	 * This is the number of ticks over which the map-loading percentage runs.
	 */
	public static final int LEVEL_GENERATION_TIME_FAKER=65;

	public static final String PROFILEID="Gunslugs3";


	private static Fader myFader=new Fader();
	public static PlayerEntity myPlayer;
	public static World myWorld;
	public static PlayerSavegame mySaveGame;
	public static PlayerProfile activePlayer;


	public static int currentHint;
	public static int initMapDelay;

	public static animcore myAnimation=new animcore();

	private static int pointerArrowFrame;
	private static int pointerArrowDelay;

	public static int unlockID;
	public static int unlockAlpha;
	public static int unlockDelay;
	public static int unlockX;
	public static int unlockXSpeed;
	public static float unlockScale;

	private static int tile;

	private static int tx;
	private static int ty;
	private static int tx2;
	private static int ty2;
	
	private static int PrePauseGamestate;

	private static int avatarHeadOffset;

	private static int statusX=24;
	private static int statusY=8;
	private static int statusBelowY=0;
	private static int statusBelowYTarget=23;

	private static boolean isCheatOn;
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
	private static int commandBarrel;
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


	public static boolean hadMissions=true;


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
	 * Loads the profile, fonts, audio, input bindings, entity lists and textures, then hands over
	 * to the asset-loading screen (state 2).
	 */
	private void init() {

		uisplash.initSplash();
		uicore.init("uilogo.png");
        Local.init();

		if (Globals.isDesktop) {
			leveleditor.init();
		}
		
		activePlayer=new PlayerProfile();
		activePlayer.loadSettings(PROFILEID);
		// This counts every launch of the game.
		activePlayer.pref_Starts++;


		mySaveGame=new PlayerSavegame();

		if (activePlayer.highRes) {
			setPixelSize(240);
		}


		// restore the stored window mode
		windowedModeID=activePlayer.storedWindowedModeID;
		// A negative stored mode means none was chosen yet, so mode 2 becomes the default.
		// Settings are saved in both branches, which also persists the pref_Starts increment.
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
		Audio.preLoadassets(manager);

		Audio.MusicVolume=activePlayer.musicVolume;
		Audio.SoundVolume=activePlayer.soundVolume;

		Audio.useSFX=true;
		Audio.useMusic=true;


		GameInput.initGameInput();
		// On iOS, an MFi controller drives the first gamepad slot.
		if (Globals.isIOS && myMFIController!=null) {myMFIController.linkController(GameInput.gamepads[0]);}
		
		// extra key bindings
		GameInput.kbSwap=GameInput.bindKey("Swap weapon",  54, 54);
		GameInput.kbUse=GameInput.bindKey("Use",  29, 29);
		GameInput.kbPause=GameInput.bindKey("Pause",  61, 61);

		// load keyboard settings
		for (int t=0; t<=GameInput.boundKeys; t++) {
			if (activePlayer.keyboardSettings[t]<0) {
				activePlayer.keyboardSettings[t]=GameInput.keyboardConfigDefaults[t];
			}
			GameInput.keyboardConfig[t]=activePlayer.keyboardSettings[t];			
		}
		
		GameInput.setListener(new GameInputGamepadListener() {
			@Override
			public void onNewGamepadMapping() {
				super.onNewGamepadMapping();
				
				// Only buttons from gbGUIEND upward come from the profile, stored shifted down by
				// gbGUIEND. A negative stored value keeps the freshly detected mapping for that
				// button.
				for (int t=GameInput.gbGUIEND; t<GameInput.boundButtons; t++) {

					if (activePlayer.controller1[t-GameInput.gbGUIEND]>=0) {
						GameInput.gamepadConfig[0][t]=activePlayer.controller1[t-GameInput.gbGUIEND];
					}
				}

			}

		});

		

		if (myConsole!=null) {
			myConsole.initConsole();
			setupConsole();
		}


		myPlayer=new PlayerEntity();

		FXEntityList.initList();
		BulletEntityList.initList();
		MonsterEntityList.initList();
		SceneryEntityList.initList();
		SceneryIndoorEntityList.initList();
		BossEntityList.initList();
		
		SpriteList.initList();

		myWorld=new World();
		
		
		// Textures are created with mipmaps; sprites[2] is the map sheet handed to mission select.
		sprites[0]=new Texture(Gdx.files.internal("spriteset01.png"), true);
        sprites[1]=new Texture(Gdx.files.internal("back02.png"), true);
		sprites[2]=new Texture(Gdx.files.internal("uimap.png"), true);
		sprites[3]=new Texture(Gdx.files.internal("devthanks.png"), true);
		sprites[4]=new Texture(Gdx.files.internal("phatt.png"), true);

		isLightRendering=true;
		Light.initLights("lights.png");
		Light.setGamma(activePlayer.gamma);


		
		Globals.initGlobals();

		worldTicks=0;
		currentHint=Globals.getRandomForcedUnseeded(Globals.gameHints.length);
		GameState=2;

		pointerArrowFrame=382;
		pointerArrowDelay=0;


	}
	
	
	@Override
	public final void LogicLoop() {


        GameInput.convertMouseToScreenCoords();

		// Menu alpha climbs 32 per tick and is clamped at 255, so from 0 it reaches full after 8
		// ticks.
		if (uicore.menuAlpha<255) {
			uicore.menuAlpha+=32;
			if (uicore.menuAlpha>=255) {uicore.menuAlpha=255;}
		}


		switch (GameState) {
			// State 1 runs init() once, and init() moves on to state 2. The display mode is
			// applied after it because windowedModeID is only restored inside init().
			case 1:
			{
				init();
				int modeIndex=fetchWindowMode(windowedModeID);
				setDisplayMode(windowedModes[modeIndex][1], windowedModes[modeIndex][2], activePlayer.useFullscreen);
			}
				break;
			case INEDIT:
				SpriteList.resetList();
				Light.resetLights();
				leveleditor.update();
				break;

			// These states put the camera at the origin, then fall through to share the menu
			// handling below.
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
				// While paused, the frozen scene is dimmed and lit by one light at the screen
				// centre. The light position is given in world coordinates, hence the added
				// offsets.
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

					if (GameState==INDIFFICULTY) {
						uicore.renderJustThePlane();
					} else {
						uimenu.render(mySaveGame, worldTicks);
					}
				}
				break;

			case INUNLOCKUSAGE:
			case ININVENTORY:
				renderScene();
				break;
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
			case INBOSSINTRO:


				SpriteList.resetList();
				Light.resetLights();


				Light.setAmbientLight(0.6f,0.62f,0.63f, 1f);

				renderScene();
				break;
			case INANIMATIONS:


				myAnimation.update(myWorld, myPlayer);
				break;
			case INMISSIONSELECT:
				Light.resetLights();
				Light.setAmbientLight(0.04f,0.04f,0.12f, 1f);
				Render.drawPaint(255, 36,42,38);
				uicore.renderPlayerPlane(worldTicks, false, false);
				uimissionselect.render(sprites[2], worldTicks);
				break;
			case INITMAP:

				// No fade is drawn while the map is loading; the fade-in starts once the level is
				// ready.
				Fader.setFadeOff();
				if (initMapDelay>0) {

					initMapDelay--;

					SpriteList.resetList();
					Light.resetLights();
					Light.setAmbientLight(0.6f,0.62f,0.63f, 1f);

					Render.drawPaint(255, 36,42,38);



					// The shown percentage is the share of LEVEL_GENERATION_TIME_FAKER ticks
					// already counted down. With 65, initMapDelay=65 gives 0%, 32 gives about
					// 50.8% and 1 gives about 98.5%. The bar never shows 100% because at zero the
					// level is built instead.
					percent=(LEVEL_GENERATION_TIME_FAKER-initMapDelay)*(100.0f/LEVEL_GENERATION_TIME_FAKER);

					// The chopper moves 25 px to the right as the percentage goes from 0 to 100.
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


					// Lives are refilled on every tick of the loading screen, before the level
					// starts.
					myPlayer.lives=myPlayer.maxLives;
				} else {

					FXEntityList.resetList();
					// A continue keeps the existing lists and level as they are. The flag is
					// cleared straight after, so only the next map init skips regeneration.
					if (!World.doContinue) {
						BulletEntityList.resetList();
						MonsterEntityList.resetList();
						SceneryEntityList.resetList();
						SceneryIndoorEntityList.resetList();

						myWorld.initNewLevel();

						World.myTowerID=0;
						// World 6 builds a boss battle instead of the overworld.
						if (World.world==6) {
							createBossBattle();
						} else {
							createOverworld();
						}
						myWorld.loadWorld(World.world);

					}
					World.doContinue=false;
					World.setChaptername(Globals.WORLD_CHAPTERNAMES[World.world]);


					myPlayer.initNewLevel(24, 1824);

					// remove any existing monster of type 17 before adding a fresh one
					for (int c=0; c<MonsterEntityList.myListMax; c++) {
						if (MonsterEntityList.myList[c].myType==17) {
							MonsterEntityList.myList[c].died=true;
						}
					}

					MonsterEntityList.add(17, 6, myPlayer.y, 0, null);


					World.focusCameraOnPlayer(myPlayer);

					Fader.fadeToWhite=false;
					Fader.initFadeIn(null);
					Audio.playBackgroundMusic(0, 80);

					GameState=7;


					if (myPlayer.skillPoints>0) {
						uiskills.init();
					}
				}
				break;

			default:
				break;
		}

		// Social updates run only every 16th tick.
		if ((worldTicks % 16)==0 && mySocial!=null) {
			mySocial.updateSocial();
		}
	}
	
	
	
	@Override
	public final void renderPostLights() {

        GameInput.convertMouseToScreenCoords();

    	switch (GameState) {
    		case INEDIT:
    			GameInput.convertMouseToScreenCoords();
    			SpriteList.renderList(10, myWorld, sprites);

    			leveleditor.render();
    			break;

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

			case ININVENTORY:
			case INANIMATIONS:
			case 7:
				SpriteList.renderList(5, myWorld, sprites);
				SpriteList.renderList(6, myWorld, sprites);
				SpriteList.renderList(10, myWorld, sprites);


				Render.setAlpha(255);
				tx=0;
				tx2=-World.offsetX;

				if (World.world==2 && !World.inDoors) {
					Render.setARGB(255, 0, 0, 0);
					// Java's % keeps the dividend's sign, so for offsetX>=0 the first 96 px strip
					// starts between -95 and 0 and covers the left edge. For example, offsetX=200
					// gives -8.
					tx=((-World.offsetX)%96);

					// The strip scrolls vertically at a quarter of the camera speed; offsetY=1600
					// gives ty=64. Everything above it is filled with the black set above.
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
    			// The inventory settings are ticked only on devices that are neither desktop nor
    			// Android TV.
    			if (GameState==ININVENTORY) {
					if (!Globals.isDesktop && !Globals.isAndroidTV) {
						uiinventory.tickSettings(sprites[0], worldTicks, myPlayer);
					}
    			}
				
				break;

			case 2:
				Render.drawPaint(255, 0,0,0);

				Render.setAlpha(255);
				tx=(Render.width>>1)-44;
				ty=(Render.height>>1)-8;
				Render.dest.set(tx, ty, tx+84, ty+16);
				Render.src.set(255, 215, 339, 231);
				Render.drawBitmap(GUI.guiImage, false);



				// Progress from 0..1 is cut to ten whole steps, then scaled to a bar up to 64 px
				// wide. For example, 0.55 becomes 5 and then 32 px. Drawn from tx+10, a full bar
				// ends at 74, inside the 84 px frame.
				percent=((int)(manager.getProgress()*10.0f)*6.4f);

				Render.dest.set(tx+10, ty+9, tx+10+(int) percent, ty+13);
				Render.src.set(265, 232, 265+(int)percent, 236);
				Render.drawBitmap(GUI.guiImage, false);

				if (!Globals.fetchedLocale) {
					Globals.fetchLocalization();
				}

				// The inFade check starts the fade-out only once, even though update() keeps
				// returning true on later frames. The state switches to the splash only when that
				// fade completes.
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

		// The fader is updated and drawn after every state's drawing, so it covers everything else
		// on screen.
		myFader.updateFade();
		myFader.renderFader();

    }
}
