package com.galsaria.gunslugs3;

import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.ai.BulletEntityList;
import com.galsaria.gunslugs3.ai.FXEntityList;
import com.galsaria.gunslugs3.ai.MonsterEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.ai.SceneryIndoorEntityList;
import com.galsaria.gunslugs3.animations.animcore;
import com.galsaria.gunslugs3.animations.animdone;
import com.galsaria.gunslugs3.ui.uicore;
import com.galsaria.gunslugs3.ui.uigamestats;
import com.galsaria.gunslugs3.ui.uiskills;
import com.galsaria.plugins.ConsoleListener;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.Light;

public class myCanvas extends ArcadeCanvas {

    public static animcore myAnimation = new animcore(); // current running animation
    private static int PrePauseGamestate; // our gamestate before pause

    // console command IDs
    private static int commandAnim;
    private static int commandBarrel;
    private static int commandBoss;
    private static int commandCamera;
    private static int commandCheckpoint;
    private static int commandChopper;
    private static int commandCoins;
    private static int commandCrate;
    private static int commandEdit;
    private static int commandEscape;
    private static int commandGamma;
    private static int commandGod;
    private static int commandPickup;
    private static int commandPixelsize;
    private static int commandRemap;
    private static int commandRetro;
    private static int commandSetXY;
    private static int commandShop;
    private static int commandSkills;
    private static int commandSoldier;
    private static int commandSpawn;
    private static int commandSpawnEnemy;
    private static int commandSpawnWeapon;
    private static int commandStats;
    private static int commandTestOverlay;
    private static int commandTestUnlock;
    private static int commandTower;
    private static int commandWeapon;
    private static int commandWorld;

    public static World myWorld;
    public static PlayerEntity myPlayer;
    public static PlayerSavegame mySaveGame;

    public static int currentHint;
    public static int initMapDelay;
    /**
     * Tile coordinates last given to the setxy command.
     */
    private static int tx, ty;

    private void setupConsole() {
        commandRemap = myConsole.registerCommand("remap", "", "generates a new level", null);
        commandEdit = myConsole.registerCommand("edit", "", "start template editor", null);
        commandCrate = myConsole.registerCommand("crate", "", "drop object near player", null);
        commandBarrel = myConsole.registerCommand("barrel", "", "drop object near player", null);
        commandSoldier = myConsole.registerCommand("soldier", "", "drop object near player", null);
        commandChopper = myConsole.registerCommand("chopper", "", "drop object near player", null);
        commandWorld = myConsole.registerCommand("world", "[1-10]", "set world scenery", null);
        // Limits the world argument to 1 to 10.
        myConsole.setCommandRange(commandWorld, 0, 1, 10);
        commandRetro = myConsole.registerCommand("retro", "", "toggle retro effect", null);
        commandWeapon = myConsole.registerCommand("setweapon", "x", "set weapon X for player", null);
        myConsole.setCommandRange(commandWeapon, 0, 0, 19);
        commandPickup = myConsole.registerCommand("pickup", "x", "spawn pickup item near player", null);
        myConsole.setCommandRange(commandPickup, 0, 0, 44);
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

                // Commands are matched by the ID returned when they were registered, and every
                // check below is a separate if rather than an else chain.
                int command = myConsole.getCommandID(args[0]);

                if (command == commandRemap) {
                    setDebugMode(true);
                    // Indoors, the bullet, FX and indoor scenery lists are cleared before the
                    // building is rebuilt; outdoors the whole level is regenerated for the current
                    // world with mission tier 1.
                    if (World.inDoors) {
                        BulletEntityList.resetList();
                        FXEntityList.resetList();
                        SceneryIndoorEntityList.resetList();
                        World.prepareBuilding();
                        createIndoor();
                    } else {
                        initNewLevel(World.world, 1);
                    }
                    myConsole.closeConsole();
                }
                if (command == commandEdit) {
                    setDebugMode(true);
                    GameState = 99;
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

                if (command == commandWorld) {
                    int mapID = myConsole.getInteger(args[1]);
                    myWorld.loadWorld(mapID);
                }
                if (command == commandGamma) {
                    // The argument is divided by 50, so 50 gives a gamma of 1.0 and 75 gives 1.5.
                    Light.gamma = (float) myConsole.getInteger(args[1]) / 50f;
                }
                if (command == commandTestUnlock) {
                    int animID = myConsole.getInteger(args[1]);
                    // Only IDs 0 to 44 are used; outside that range nothing happens and the
                    // console stays open.
                    if (animID >= 0 && animID <= 44) {
                        initUnlockUsage(animID);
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
                    MonsterEntityList.add(18, myPlayer.x + 64, myPlayer.y - 2, pickupID, null);

                }

                if (command == commandSpawnEnemy) {
                    MonsterEntityList.add(34, myPlayer.x + 96, myPlayer.y + myPlayer.h - 32, 0, null);
                }

                if (command == commandSkills) {
                    myPlayer.skillPoints += 2;
                    // Copy the new point total into the save game for this character type so both
                    // values stay equal.
                    mySaveGame.charXPPoints[myPlayer.myType] = myPlayer.skillPoints;
                    uiskills.init();
                }
                if (command == commandCheckpoint) {
                    // Pause before switching to state 31.
                    paused = true;
                    GameState = 31;
                }
                if (command == commandStats) {
                    uigamestats.init();
                }
                if (command == commandCoins) {
                    World.coins += 100;
                }
                if (command == commandSpawn) {
                    if (args.length > 1 && args[1] != null) {
                        int enemyID = myConsole.getInteger(args[1]);
                        // Values above 44 are clamped to 44.
                        if (enemyID >= 44) {
                            enemyID = 44;
                        }
                        MonsterEntityList.add(12, myPlayer.x + 48, myPlayer.y - 80, enemyID, null);
                    }

                }

                if (command == commandSpawnWeapon) {
                    if (args != null && args.length > 1) {
                        int weaponID = myConsole.getInteger(args[1]);

                        // Any value of 19 or more becomes 18.
                        if (weaponID >= 19) {
                            weaponID = 18;
                        }
                        MonsterEntityList.add(13, myPlayer.x + 48, myPlayer.y - 64, weaponID, null);

                    }

                }


                if (command == commandSetXY) {
                    tx = myConsole.getInteger(args[1]);
                    ty = myConsole.getInteger(args[2]);

                    // Tile coordinates are shifted left by 4 to get pixels, so tile 3,5 becomes
                    // 48,80.
                    myPlayer.resetMyXY(tx << 4, ty << 4);

                }

                if (command == commandPixelsize) {
                    if (args != null && args.length > 1) {
                        setPixelSize(myConsole.getInteger(args[1]));
                    }
                }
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

                    // The boss chopper starts at x 6 on the player's row, after the player has
                    // been placed at 24,1824.
                    MonsterEntityList.add(17, 6, myPlayer.y, 0, null); // trigger chopper as boss


                    World.focusCameraOnPlayer(myPlayer);

                    Fader.fadeToWhite = false;
                    Fader.initFadeIn(null);
                    Audio.playBackgroundMusic(0, 80);

                    GameState = 7;
                }
                if (command == commandEscape) {
                    int chopper = MonsterEntityList.add(17, myPlayer.x + 64, myPlayer.y - 32, 0, null);
                    // The index returned by add is used straight away to switch the new chopper to
                    // aiState 2.
                    MonsterEntityList.myList[chopper].aiState = 2;
                    // Setting completed towers to the total counts every tower as done.
                    World.towerCompleted = World.totalTowers; // mark all towers as completed

                }
                if (command == commandTower && !World.inDoors) {

                    boolean doFind = false;
                    // The search stops at the first live type 0 monster with subType 1; if none is
                    // found the player stays where they are.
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
                            // The player is placed 20 pixels above the found object.
                            myPlayer.setPosition(MonsterEntityList.myList[i].x, MonsterEntityList.myList[i].y - 20);
                            World.focusCameraOnPlayer(myPlayer);
                            doFind = true;
                        }
                    }
                    // When no matching object exists, a type 0 monster with value 6 is added next
                    // to the player's feet instead.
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
                if (command == commandGod) {
                    myPlayer.maxLives = 99;
                    myPlayer.lives = 99;
                    // The mission list for a world ends at its first null entry.
                    for (int i = 0; i < mySaveGame.gameMissions[World.world].length; i++) {
                        if (mySaveGame.gameMissions[World.world][i] == null) {
                            break;
                        }
                        if (mySaveGame.gameMissions[World.world][i].inUse) {
                            mySaveGame.gameMissions[World.world][i].updated = true;
                            mySaveGame.gameMissions[World.world][i].propMissionCount = mySaveGame.gameMissions[World.world][i].propMissionMax;
                            mySaveGame.gameMissions[World.world][i].completed = true;
                            // Each open mission completed this way gives the player 5 XP.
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


    public static void initNewLevel(int levelID, int missionTier) {
        int musicID = Globals.getRandomForcedUnseeded(3);
        // Keep drawing until the track differs from the last one played, so the same music never
        // plays twice in a row; this needs more than one track to choose from or the loop never
        // ends.
        while (musicID == Audio.lastMusicID) {
            musicID = Globals.getRandomForcedUnseeded(3);
        }
        Audio.getMusic(musicID);
        currentHint = Globals.getRandomForcedUnseeded(Globals.gameHints.length);
        // Frames to wait before the new map is shown, counted from 65.
        initMapDelay = 65;
        Fader.setFadeOff();
        myWorld.initNewLevel();
        World.world = -1;
        myWorld.loadWorld(levelID);
        World.missionTier = missionTier;
        World.missionAlphaFadeTarget = 0;
        World.showCinematicBars();


    }

    public static void initPauseMenu() {
        // Return early when already paused: without this guard a second call would store 6 in
        // PrePauseGamestate and lose the state the game should resume into.
        if (GameState == 6) {
            // already on pause
            return;
        }
        PrePauseGamestate = GameState;
        GameState = 6;
        uicore.menuAlpha = 0;
        // Dim ambient light while the pause menu is shown.
        Light.setAmbientLight(0.1f, 0.1f, 0.12f, 1f);
        paused = true;
        Audio.softenVolumes();
    }


    public static void stopAllSounds() {
        Audio.stopBackgroundMusic();
        Audio.stopAllSounds();
    }

    private void handleInput() {
        PlayerEntity p = myPlayer;

        // All player input flags and stick offsets are cleared every frame before any device is
        // read, so the player gets no input at all while fading, dead, in game over or with the
        // console open.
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
            // Order matters: the gamepad handler runs after the keyboard and, when a gamepad is
            // present, overwrites the aim flags, stickOffsetX/Y and actionPressed that the
            // keyboard may have just set.
            handleGamepadInput(p, 0);
            handleTouchInput(p);

        }
    }

    private void handleKeyboardMouseInput(PlayerEntity p) {
        // Pause and cancel both open the pause menu; each pressed key is locked so holding it down
        // does not fire again.
        if (GameInput.keyboardPressed[GameInput.kbPause] && !GameInput.keyboardLocked[GameInput.kbPause] || GameInput.keyboardPressed[GameInput.kbCancel] && !GameInput.keyboardLocked[GameInput.kbCancel]) {
            if (GameInput.keyboardPressed[GameInput.kbPause]) {
                GameInput.keyboardLocked[GameInput.kbPause] = true; // mark as locked
            }
            if (GameInput.keyboardPressed[GameInput.kbCancel]) {
                GameInput.keyboardLocked[GameInput.kbCancel] = true; // mark as locked
            }

            initPauseMenu();
        }

        if (GameInput.keyboardPressed[GameInput.kbUse] && !GameInput.keyboardLocked[GameInput.kbUse]) {
            myPlayer.altActionPressed = true;

        }

        if (GameInput.keyboardPressed[GameInput.kbSwap]) {
            GameInput.keyboardLocked[GameInput.kbSwap] = true; // mark as locked
            myPlayer.weaponSwapPressed = true;
        }
        // Scroll wheel flags are cleared here once read, so a single notch acts once. Wheel up
        // swaps only when not in slot 0 and wheel down only when not in slot 1.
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


        // The left mouse button fires regardless of any key lock.
        if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction] || GameInput.mbLeft) {
            p.actionPressed = true;

        }

        if (GameInput.keyboardPressed[GameInput.kbLeft]) {
            GameInput.keyboardLocked[GameInput.kbLeft] = true; // mark as locked
            p.stickOffsetX = -16;
            p.leftPressed = true;
        }
        // If left and right are both held, both flags are set but the offset ends at 16, so right
        // wins; down wins over up in the same way below.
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

    private void handleGamepadInput(PlayerEntity p, int gamepad) {
        if (!GameInput.isGamepad) {
            return;
        }

        // With a gamepad present this discards the keyboard direction and aim mode set earlier in
        // the same frame.
        p.mouseAim = false;
        p.autoAim = false;
        p.twinStick = false;

        p.stickOffsetX = 0;
        p.stickOffsetY = 0;

        // stick2OffsetX/Y were zeroed in handleInput this frame, so this test is true whenever
        // either right stick axis is non-zero.
        if (GameInput.gamepads[gamepad].axis[GameInput.gpAxisX2] != p.stick2OffsetX ||
                GameInput.gamepads[gamepad].axis[GameInput.gpAxisY2] != p.stick2OffsetY) {
            // right stick has been moved, aim with it
            p.stick2OffsetX = GameInput.gamepads[gamepad].axisRaw[GameInput.gpAxisX2] / 4;
            p.stick2OffsetY = GameInput.gamepads[gamepad].axisRaw[GameInput.gpAxisY2] / 4;
            p.twinStick = true;
            p.autoAim = false;
        }
        // Clears any fire press the keyboard or mouse set this frame; only RT or the alternate
        // fire button can fire while a gamepad is present.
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
        // A acts as up on the gamepad; stick input never sets upPressed here.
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

        // B opens the pause menu and is locked so it does not reopen it while held.
        if (GameInput.gamepads[gamepad].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[gamepad].buttonLocked[GameInput.gpButtonB]) {
            GameInput.gamepads[gamepad].buttonLocked[GameInput.gpButtonB] = true;
            initPauseMenu();

        }

    }


}
