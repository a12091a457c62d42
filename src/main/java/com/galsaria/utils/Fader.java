/*
 * Full-screen fade kept in static fields: initFadeOut ramps the alpha from 0 to 255 and initFadeIn
 * from 255 to 0, updateFade moves it one step per call and calls the stored FaderListener once
 * when the target is reached, and renderFader paints the screen black or white at the current
 * alpha through Render.drawPaint. updateFade and renderFader are instance methods, yet they work
 * on the shared static state.
 */
package com.galsaria.utils;

//class to fade the screen in and out
public class Fader {

	/**
	 * 0 draws nothing and 255 covers the screen completely.
	 */
	static int fadeAlpha 			= 0;
	static int fadeAlphaTarget		= 0;
	/**
	 * The step is 1 when slow and 8 otherwise, so a fast fade-out reaches 255 in 32 updates and a
	 * slow one in 255.
	 */
	static boolean fadeSlow			= false;			// when set to slow, slower fade

	public static boolean fadeToWhite 		= false;
	
	private static FaderListener myFadeListener;

	public final static boolean inFade() {return fadeAlpha != fadeAlphaTarget; }

    public final static void initFadeOut(FaderListener tempFadeListener) {
        fadeAlphaTarget = 255;
        fadeAlpha = 0;

        myFadeListener = tempFadeListener;
        fadeSlow = false;

		fadeToWhite = false;
    }

    /**
     * Leaves fadeSlow and fadeToWhite as they were, so a fade-in keeps the speed and colour of the
     * previous fade.
     */
    public final static void initFadeIn(FaderListener tempFadeListener) {
		fadeAlphaTarget = 0;
        fadeAlpha = 255;
		myFadeListener = tempFadeListener;
    }

    /**
     * Ends any fade at once without calling the listener.
     */
    public final static void setFadeOff() {
        fadeAlpha = 0;
        fadeAlphaTarget = 0;
    }

    public final void updateFade() {
    	if (fadeAlpha < fadeAlphaTarget) {
    		if (fadeSlow) {
				fadeAlpha +=1;
    		} else {
    			fadeAlpha +=8;
    		}
    		// After clamping, alpha equals the target, so later updates do nothing and the
    		// listener fires once per init.
    		if (fadeAlpha >= fadeAlphaTarget) {
    			fadeAlpha = fadeAlphaTarget;
    			if (myFadeListener != null) {
    				myFadeListener.onDone();
    			}
    		}
    	} else {
    		if (fadeAlpha > fadeAlphaTarget) {
    			if (fadeSlow) {
    				fadeAlpha -=1;
    			} else {
    				fadeAlpha -=8;
    			}
	    		if (fadeAlpha <= fadeAlphaTarget) {
	    			fadeAlpha = fadeAlphaTarget;
	    		   	if (myFadeListener != null) {
	        			myFadeListener.onDone();
	        		}
	    		}
	    	} 
    	}
    }

	/**
	 * True only once a fade-out has fully finished, in either colour.
	 */
	public final static boolean blackedOut() {
			if (fadeAlpha == fadeAlphaTarget && fadeAlphaTarget == 255) return true;
		return false;
	}
    
    public final void renderFader() {
    	if (fadeAlpha != 0) {
			if (fadeToWhite) {
				com.galsaria.utils.Render.drawPaint(fadeAlpha, 255,255,255);
			} else {
				Render.drawPaint(fadeAlpha, 0,0,0);
			}
    	}
    }
}
