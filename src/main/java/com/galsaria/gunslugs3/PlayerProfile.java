/*
 * Keeps one player's settings in memory and mirrors them to a libGDX Preferences store named after
 * the profile. These cover on-screen stick positions, audio and display options, keyboard and two
 * gamepad bindings, seen animation scenes and a static statistics array. loadSettings stores the
 * profile name that saveSettings later uses to open the same store, so it must run first. Both
 * methods use the same key strings, and saveSettings commits everything with one flush.
 * setAnimation saves at once, while the other setters and increaseStat change memory only. Every
 * constructor call replaces the static statistics array shared by all instances.
 */
package com.galsaria.gunslugs3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PlayerProfile {

    // input
    public int[] stickX = new int[7];
    public int[] stickY = new int[7];
    public int touchSense = 1;
    public boolean fixedStick;
	public boolean didInputSetup;
    
    // preferences
    public boolean 	useMusic,
    				useSFX,
    				highRes,
    				Permadeath,
    				hasGeneralUnlocked,
    				randomSEED,
    				diddevthanks,
    				useFullscreen;
    
    public int 		storedWindowedModeID,
    				musicVolume,
    				ambientVolume,
    				soundVolume,
    				pref_Starts=0,
    				pref_GoreAmount,
    				pref_ScreenShake,
    				pref_LastDifficulty,
    				gamma,
    				showBetaPopUp,
    				gamepadDeadzone,
    				dpadScale,
					controlsAlpha;


    // controller
    public int[] keyboardSettings = new int[16];
    /**
     * Twelve button bindings per gamepad, where -999 means unbound; loadSettings gives controller2
     * controller1's value as its fallback.
     */
    public int[] controller1 = new int[12];
    public int[] controller2 = new int[12];
    public boolean ignoreMouseAim;

    public int gameSessions;
    public boolean[] animationScenesSeen = new boolean[8];
    /**
     * Indices into globalStatistics; statsMax is its length, so statRunsCompleted is the only
     * valid index.
     */
    public static final int statRunsCompleted 			= 0;
    public static final int statsMax 					= 1;
    
    public static int[] globalStatistics;

    /**
     * Replaces the static statistics array, which zeroes the totals every instance sees. The -999
     * in slot 0 marks the stick layout as not yet placed. Music volume starts at 4 here, but
     * loadSettings falls back to 3 when the key is missing.
     */
    public PlayerProfile() {
    	globalStatistics = new int[statsMax];

        stickX[0] = -999;
        stickY[0] = -999;
        musicVolume = 4;
        soundVolume = 7;
        ambientVolume = 5;
        animationScenesSeen = new boolean[8];
        controller1 = new int[12];
        controller2 = new int[12];
    }

    public String profileName;
    /**
     * Reads each field from the store, falling back to a default for missing keys, and keeps the
     * name so saveSettings writes back to the same store.
     */
    public final void loadSettings(String name) {
        profileName = name;

        Globals.debug("loadsettings()");
        Preferences preferences = Gdx.app.getPreferences(name);
        dontAskSubscriptionAnymore = preferences.getBoolean("opsubs", false);
        // The stored count falls back to the in-memory value and then rises by one per load. On a
        // first load it goes from 0 to 1, which lets askForSubscription trigger from the fourth
        // load on. The count is only persisted if saveSettings runs.
        gameSessions = preferences.getInteger("session", gameSessions);
		gameSessions++;

		diddevthanks = preferences.getBoolean("diddevthanks", false);
		didInputSetup = preferences.getBoolean("didInputSetup", false);

        useMusic = preferences.getBoolean("usemusic", true);
        useSFX = preferences.getBoolean("usesfx", true);

        useFullscreen = preferences.getBoolean("useFullscreen", true);
        highRes = preferences.getBoolean("highres", true);
        randomSEED = preferences.getBoolean("randomseed", true);
        Permadeath = preferences.getBoolean("permadeath", true);
        hasGeneralUnlocked = preferences.getBoolean("yoyo", false);
        storedWindowedModeID = preferences.getInteger("storedWindowedModeID", 2);

        gamma = preferences.getInteger("gamma", 0);
        musicVolume = preferences.getInteger("musicvolume", 3);
        ambientVolume = preferences.getInteger("ambientvolume", 5);
        soundVolume = preferences.getInteger("soundvolume", 7);

        ignoreMouseAim = preferences.getBoolean("ignoremouseaim", true);

        pref_GoreAmount = preferences.getInteger("pref_gore", 7);
        pref_ScreenShake = preferences.getInteger("pref_screenshake", 5);
        pref_Starts = preferences.getInteger("pref_starts", 0);
        showBetaPopUp = preferences.getInteger("betapopup", 0);
        pref_LastDifficulty = preferences.getInteger("pref_diff", 1);

        // When player one's binding is stored, player two falls back to that binding rather than
        // -999. For example, if "controller10" holds 5 and "controller20" is missing,
        // controller2[0] becomes 5.
        for (int i=12; --i>=0;) {
            controller1[i] = preferences.getInteger("controller1" + i, -999);
            if (controller1[i] != -999) {
                controller2[i] = preferences.getInteger("controller2" + i, controller1[i]);
            } else {
                controller2[i] = preferences.getInteger("controller2" + i, -999);

            }
        }
        
        gamepadDeadzone = preferences.getInteger("deadzone", 4);
        dpadScale = preferences.getInteger("touchbuttonscale", 1);
        controlsAlpha = preferences.getInteger("controlsAlpha", 140);

        for (int i = 0; i<PlayerProfile.globalStatistics.length; i++) {
            PlayerProfile.globalStatistics[i] = preferences.getInteger("globalstats", i);
        }
        // Missing stick keys give -999, the same unset mark the constructor uses.
        for (int i = stickX.length; --i >= 0;) {
            stickX[i] = preferences.getInteger("stickx" + i, -999);
            stickY[i] = preferences.getInteger("sticky" + i, -999);
        }
        touchSense = preferences.getInteger("touchSense", 1);
        fixedStick = preferences.getBoolean("fixedStick", true);

        // A missing key gives -1 for each of the sixteen keyboard slots.
        for (int i = 16; --i >= 0;) {
            keyboardSettings[i] = preferences.getInteger("kbSettings" + i, -1);
        }
        for (int i=0; i<animationScenesSeen.length; i++) {
            animationScenesSeen[i] = preferences.getBoolean("animation" + i, false);
        }
    }

    /**
     * Writes the same keys loadSettings reads. It needs profileName from loadSettings, because
     * otherwise the store is opened under a null name.
     */
    public final void saveSettings() {
        Globals.debug("savesettings()");
        Preferences preferences = Gdx.app.getPreferences(profileName);

        preferences.putBoolean("opsubs", dontAskSubscriptionAnymore);
        preferences.putBoolean("diddevthanks", diddevthanks);
		preferences.putBoolean("didInputSetup", didInputSetup);


        // Stores the count that loadSettings already raised for this session.
        preferences.putInteger("session", gameSessions);
        preferences.putBoolean("usemusic", useMusic);
        preferences.putBoolean("usesfx", useSFX);

        preferences.putBoolean("useFullscreen", useFullscreen);
        preferences.putInteger("storedWindowedModeID", storedWindowedModeID);
        preferences.putInteger("gamma", gamma);
        preferences.putInteger("musicvolume", musicVolume);
        preferences.putInteger("ambientvolume", ambientVolume);
        preferences.putInteger("soundvolume", soundVolume);

        preferences.putBoolean("ignoremouseaim", ignoreMouseAim);

        preferences.putBoolean("highres", highRes);
        preferences.putBoolean("randomseed", randomSEED);
        preferences.putBoolean("permadeath", Permadeath);
        preferences.putBoolean("yoyo", hasGeneralUnlocked);
        preferences.putInteger("pref_gore", pref_GoreAmount);
        preferences.putInteger("pref_screenshake", pref_ScreenShake);
        preferences.putInteger("pref_starts", pref_Starts);
        preferences.putInteger("pref_diff", pref_LastDifficulty);

        preferences.putInteger("betapopup", showBetaPopUp);

        for (int i = stickX.length; --i >= 0;) {
            preferences.putInteger("stickx" + i, stickX[i]);
            preferences.putInteger("sticky" + i, stickY[i]);
        }
        preferences.putInteger("touchSense", touchSense);
        preferences.putBoolean("fixedStick", fixedStick);

        for (int i = 16; --i >= 0;) {
            preferences.putInteger("kbSettings" + i, keyboardSettings[i]);

        }
        for (int i = 12; --i >= 0;) {
            preferences.putInteger("controller1" + i, controller1[i]);
            preferences.putInteger("controller2" + i, controller2[i]);
        }
        preferences.putInteger("deadzone", gamepadDeadzone);
        
        preferences.putInteger("touchbuttonscale", dpadScale);
		preferences.putInteger("controlsAlpha", controlsAlpha);
        for (int i=0; i<animationScenesSeen.length; i++) {
            preferences.putBoolean("animation" + i, animationScenesSeen[i]);
        }
        for (int i=0; i<PlayerProfile.globalStatistics.length; i++) {
            preferences.putInteger("globalstats", PlayerProfile.globalStatistics[i]);
        }

        // The put calls are buffered in the Preferences object, and nothing reaches storage until
        // flush.
        preferences.flush();
        Globals.debug(".....PlayerProfile:saved()");
    }

    /**
     * Places the seven controls relative to the bottom and right edges of a w by h screen. For
     * example, with w=480 and h=320, control 0 lands at (16, 268) and control 2 at (360, 272). It
     * changes memory only, so saveSettings must run for the layout to persist.
     */
    public final void resetControls(int w, int h) {
        stickX[0] = 16;
        stickY[0] = h - 34 - 18;

        stickX[1] = 80;
        stickY[1] = h - 32 - 16;

        stickX[2] = w - 100 - 20;
        stickY[2] = h - 32 - 16;

        stickX[3] = w - 20 - 32;
        stickY[3] = h - 18 - 34;

        stickX[4] = w - 20 - 32;
        stickY[4] = h - 100 - 20;
        
		stickX[5] = 32;
		stickY[5] = h - 80;

		stickX[6] = w - 100;
		stickY[6] = h - 112;
    }

    /**
     * Becomes true once more than three sessions are counted, unless the player opted out; that
     * choice persists under the key "opsubs".
     */
    public final boolean askForSubscription() {
        return gameSessions >3 && !dontAskSubscriptionAnymore;
    }
    public boolean dontAskSubscriptionAnymore;

    /**
     * Marks scene idx (0 to 7) as seen and saves the whole profile right away, so the flag
     * survives even if the game exits before the next save.
     */
    public final void setAnimation(int idx) {
        animationScenesSeen[idx] = true;
        saveSettings();
    }

    /**
     * id must be below statsMax, so only statRunsCompleted is valid. The change is kept in memory
     * until saveSettings runs.
     */
    public static final void increaseStat(int id, int amount) {
        PlayerProfile.globalStatistics[id]+=amount;
    }
}
