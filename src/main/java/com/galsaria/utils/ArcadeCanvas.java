/*
 * Drives the whole game from libGDX's ApplicationListener callbacks, with subclasses supplying the
 * logic and drawing hooks. create sets up Render, the virtual size and the input processor. Each
 * render call first applies a pending virtual height, then ticks audio, touch input and the
 * console. It then runs GameLoop or LogicLoop by GameState, composites lights and draws the HUD
 * layers. Last, it advances the clocks and applies any pending window-mode change. Window state is
 * shared statically: windowedModeID is what the game wants and appliedModeID is what
 * setDisplayMode last showed, and render reconciles the two.
 */
package com.galsaria.utils;

// the framework's libGDX listener: runs the game one tick per frame, owns the window mode and the
// virtual resolution

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.gunslugs3.Globals;
import com.galsaria.plugins.Console;
import com.galsaria.plugins.MFIController;
import com.galsaria.plugins.Social;

/**
 * Base of the game's canvas. Every frame is one tick: the game's LogicLoop (or GameLoop in state 7),
 * the light pass, renderPostLights, renderStatusbar and the console, drawn into the virtual screen.
 * The tick also plays queued sounds, fades the music, scales touches and counts time.
 */
public abstract class ArcadeCanvas implements ApplicationListener {

	/** State 1 runs the game's init through LogicLoop; 7 is in game (GameLoop). */
	public static int GameState = 1;
	public static boolean paused;
	/** The game's sprite sheets, allocated before init loads them. */
	public static Texture[] sprites;
	/** Ticks since start, +1 a tick; the game resets it. */
	public static int worldTicks;
	/** Set once every real second; GameLoop clears it when it counts the playtime. */
	public static boolean secondPassed;

	/** Window modes {id, width, height}; the last one counts as fullscreen at the desktop's size. */
	public static int[][] windowedModes = {{0, 640, 360}, {1, 960, 540}, {2, 1280, 720}, {3, 1920, 1080}};
	/** Id of the chosen window mode; the settings may change it alone, the next tick applies it. */
	public static int windowedModeID = 2;
	/**
	 * Read back from Gdx after each switch, so it holds what the backend reports rather than what
	 * was asked for.
	 */
	public static boolean isFullScreen;
	/** Set by the game to toggle fullscreen; cleared once done. */
	public static boolean triggerFullScreenSwitch;
	/**
	 * While false, Light.renderLights skips the light map and only switches Render to the screen
	 * camera.
	 */
	public static boolean isLightRendering;

	// plug-ins set by the platform's start, null where there is none
	public static Console myConsole;
	public static Social mySocial;
	public static MFIController myMFIController;

	/** Vertical size of the virtual screen in logical pixels; the width follows the window's aspect. */
	private static int pixelSize = 180;
	/** The window mode the window shows, to notice a windowedModeID changed without setDisplayMode. */
	private static int appliedModeID = windowedModeID;
	/**
	 * Accumulates frame deltas; the remainder past each second is kept, e.g. 0.98 + 0.03 gives
	 * 1.01, sets secondPassed and leaves 0.01.
	 */
	private static float secondTimer;
	/** True once state 1 has run the game's init. */
	private static boolean started;

	/**
	 * Runs every tick while GameState is not 7; in state 1 it must move GameState on, or started
	 * is never set and the console and controllers stay off.
	 */
	public abstract void LogicLoop();

	/**
	 * Runs instead of LogicLoop while GameState is 7.
	 */
	public abstract void GameLoop();

	/**
	 * Called after Light.renderLights, so it draws on the screen camera with normal blending,
	 * untouched by the light map.
	 */
	public abstract void renderPostLights();

	/**
	 * Drawn after renderPostLights and before the scanlines and console.
	 */
	public abstract void renderStatusbar();

	/** Logs the versions to the console, once it has started. */
	public abstract void setConsoleInfo();

	@Override
	public void create() {
		Render.initRender();
		// Sizes the virtual screen before the first frame, from the window's current aspect.
		applyPixelSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		sprites = new Texture[5];
		// From here on, keys, mouse and touch reach GameInput's processor.
		Gdx.input.setInputProcessor(GameInput.myProcessor);
		// the desktop's pad manager fills its list on its first poll, a runnable run before the
		// next frame: made here, the pads are known when GameInput.initControllers runs
		Controllers.getControllers();
	}

	@Override
	public void render() {
		// a size asked for during the last frame is applied between frames
		if (Render.height != pixelSize) {
			// Keeps the requested height and re-derives the width from the aspect, e.g. a 1280x720
			// window at height 240 gives 427x240.
			applyPixelSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
		Render.beginFrame();

		Audio.processTriggersTick();
		Audio.handleCrossFade();
		// Touches are converted to virtual-screen coordinates before the game logic reads them
		// this tick.
		GameInput.convertTouchToScreenCoords();
		// The console is only ticked after init has run, since init is what sets it up.
		if (started && myConsole != null) {
			myConsole.tick();
		}

		if (GameState == 7) {
			GameLoop();
		} else {
			LogicLoop();
		}

		// init has set up the pads and the console: start the controllers and log the versions
		if (!started && GameState != 1) {
			started = true;
			GameInput.initControllers();
			setConsoleInfo();
		}

		// Multiplies the lights over what the loop drew and leaves the screen camera active for
		// the HUD that follows.
		Light.renderLights();
		renderPostLights();
		renderStatusbar();

		if (Globals.USEPOSTPROCESSING) {
			// retro look: a dark scanline over every other row (under the console, so it stays readable)
			Render.setARGB(96, 0, 0, 0);
			// Darkens rows 1, 3, 5 and so on, e.g. 90 rows at a height of 180.
			for (int y = 1; y < Render.height; y += 2) {
				Render.fillRect(0, y, Render.width, 1);
			}
		}
		if (started && myConsole != null) {
			myConsole.render();
		}
		Render.endFrame();

		worldTicks++;
		secondTimer += Gdx.graphics.getDeltaTime();
		if (secondTimer >= 1f) {
			secondTimer -= 1f;
			secondPassed = true;
		}

		if (triggerFullScreenSwitch) {
			triggerFullScreenSwitch = false;
			// the last mode is fullscreen, so leaving fullscreen steps back to the one before
			if (isFullScreen && windowedModeID == windowedModes.length - 1) {
				windowedModeID--;
			}
			// applyWindowMode(true) goes fullscreen at any id. With false, leaving mode 3 first
			// steps to id 2, so the window opens at 1280x720.
			applyWindowMode(!isFullScreen);
		} else if (windowedModeID != appliedModeID) {
			applyWindowMode(false);
		}
	}

	@Override
	public void resize(int width, int height) {
		// The height stays pixelSize; only the width follows the new aspect.
		applyPixelSize(width, height);
	}

	// nothing to do on pause, resume or dispose: the game keeps its own state
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	/** Sets the vertical virtual resolution (180 default, 240 high res) from the next frame on. */
	public void setPixelSize(int height) {
		askPixelSize(height);
	}

	/** As setPixelSize, for static callers. */
	public static void askPixelSize(int height) {
		// Nothing is applied here; render sees Render.height differ from pixelSize and resizes
		// between frames, so asking for the current height does nothing.
		pixelSize = height;
	}

	private static void applyPixelSize(int windowWidth, int windowHeight) {
		// headless and minimised windows report 0x0: keep 16:9 then
		float aspect = (windowWidth > 0 && windowHeight > 0) ? (float) windowWidth / windowHeight : 16f / 9f;
		// The width is rounded to nearest: 180 at 16:10 gives 288, and 180 at 4:3 gives 240.
		Render.setVirtualSize(Math.round(pixelSize * aspect), pixelSize);
	}

	/** Returns the row of windowedModes with this id, or the nearest row when there is none. */
	public static int fetchWindowMode(int id) {
		for (int i = 0; i < windowedModes.length; i++) {
			if (windowedModes[i][0] == id) {
				return i;
			}
		}
		// Reached only when no row has this id; the id is clamped to an index, so with four modes
		// 7 gives 3 and -2 gives 0.
		return Math.max(0, Math.min(id, windowedModes.length - 1));
	}

	/**
	 * Opens a window of width x height, or goes fullscreen at the desktop's mode when full is set or
	 * the current mode is the last one. Remembers windowedModeID as the mode shown.
	 */
	public static void setDisplayMode(int width, int height, boolean full) {
		// Recorded before switching so render's windowedModeID != appliedModeID check stops firing
		// from now on.
		appliedModeID = windowedModeID;
		if (full || windowedModeID == windowedModes.length - 1) {
			// Fullscreen takes the monitor's current mode and ignores width and height.
			Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
		} else {
			Gdx.graphics.setWindowedMode(width, height);
		}
		isFullScreen = Gdx.graphics.isFullscreen();
	}

	private static void applyWindowMode(boolean full) {
		// Works by row index, not id, since an id need not equal its position in the table.
		int s = fetchWindowMode(windowedModeID);
		setDisplayMode(windowedModes[s][1], windowedModes[s][2], full);
	}
}
