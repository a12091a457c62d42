/*
 * Plays a splash logo on white: initSplash loads the sheet and resets the counters, and
 * tickSplash, called each frame, fades the logo in, steps its animation and bounces it to rest.
 */
package com.galsaria.gunslugs3.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.Render;

public class uisplash {
	public static Texture splashImage;
	public static int splashFrame, splashY, splashYSpeed, splashAlpha;
	public static boolean splashDone;
	
	public static final void initSplash(){
		splashImage = new Texture(Gdx.files.internal("spl2.png"), true);
		
		splashFrame = 0;
		splashDone = false;
		splashAlpha = 0;
		splashY = 0;
		// A negative starting speed throws the logo upward first.
		splashYSpeed = -8;
		
	}
	
	public static final void tickSplash(int mTick){
		Render.drawPaint(0xff,0xff,0xff,0xff);	
		
		Render.setAlpha(splashAlpha);
		if(!splashDone || splashAlpha<0xff){
			splashAlpha+=32;
			if(splashAlpha>0xff) splashAlpha = 0xff;
		}
		
		// Every fourth tick the frame moves 16 pixels; six frames in, 96 wraps to 0 and ends the
		// animation.
		if(!splashDone && mTick%4==0) {
			splashFrame+=16;
			if(splashFrame==96) {
				splashFrame=0;
				splashDone=true;
			}
		}
		
		if(splashYSpeed<6) {
			if(mTick%2==0) splashYSpeed++;
		}
		
		// bounce the logo down onto its resting position
		splashY+=splashYSpeed;
		if(splashY>=0) {
			splashY=0;
			// Each landing reverses half the speed, so 6 becomes -3 and the bounces shrink to
			// rest.
			splashYSpeed=-(splashYSpeed>>1);
		}
		
		int x = (Render.width>>1)-32;
		int y = (Render.height>>1)-48+splashY;
		Render.dest.set(x,y,x+64,y+64);
		Render.src.set(splashFrame,0,splashFrame+16,16);
		Render.drawBitmap(splashImage, false);

		
		x = (Render.width>>1)-61;
		y = (Render.height>>1)+30;
		Render.dest.set(x,y,x+122,y+26);
		Render.src.set(0,16,122,16+26);
		Render.drawBitmap(splashImage, false);
		
	}
}
