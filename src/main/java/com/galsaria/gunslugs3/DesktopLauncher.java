/*
 * Sets the desktop flag and the console and SocialStandIn plugins on ArcadeCanvas, then opens a
 * vsynced 60 fps window whose size comes from the stored windowed mode.
 */
package com.galsaria.gunslugs3;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.plugins.Console;
import com.galsaria.plugins.SocialStandIn;
import com.galsaria.utils.ArcadeCanvas;

/**
 * The desktop start: marks the platform, plugs in the console and the achievement stand-in, and
 * opens the game's window.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Globals.isDesktop = true;
		ArcadeCanvas.myConsole = new Console();
		ArcadeCanvas.mySocial = new SocialStandIn();

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Run and gun");
		int mode = ArcadeCanvas.fetchWindowMode(ArcadeCanvas.windowedModeID);
		// Columns 1 and 2 of the fetched windowedModes row become the window's width and height.
		config.setWindowedMode(ArcadeCanvas.windowedModes[mode][1], ArcadeCanvas.windowedModes[mode][2]);
		config.setForegroundFPS(60);
		config.useVsync(true);
		// Lwjgl3Application runs the game loop inside its constructor and returns only when the
		// window closes, so all setup has to come before this line.
		new Lwjgl3Application(new myCanvas(), config);
	}
}
