// A plain stand-in for a store's sign-in and achievement service, which cannot be had here. It
// logs the sign-in and every achievement it is asked to upload through Globals.debug.
package com.galsaria.plugins;

import com.galsaria.gunslugs3.Globals;

/**
 * Sign-in is asked for by loginSocial and, as with a real service, answered on a later
 * updateSocial; from then on isConnected is true and uploads are logged.
 */
public class SocialStandIn implements Social {

	private boolean loginAsked, connected;

	public void initSocial() {
		loginAsked = false;
		connected = false;
		Globals.debug("social: local stand-in, no store service");
	}

	public void loginSocial() {
		loginAsked = true;
		Globals.debug("social: sign-in asked");
	}

	public void updateSocial() {
		if (loginAsked && !connected) {
			connected = true;
			Globals.debug("social: signed in");
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void uploadAchievement(int id) {
		Globals.debug("social: achievement " + id + " unlocked");
	}
}
