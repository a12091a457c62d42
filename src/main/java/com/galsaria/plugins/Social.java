package com.galsaria.plugins;

/**
 * A platform's sign-in and achievement service, plugged into ArcadeCanvas.mySocial by the start.
 */
public interface Social {

	/** Sets the service up; called once the splash screens are done, before loginSocial. */
	void initSocial();

	/** Asks the player to sign in. */
	void loginSocial();

	/** Called every 16th tick so the service can handle what came back from it. */
	void updateSocial();

	/** True once signed in; achievements are only uploaded then. */
	boolean isConnected();

	/** Reports achievement id (0..19) as unlocked. */
	void uploadAchievement(int id);
}
