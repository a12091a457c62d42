/*
 * Draws a short-lived signal icon that grows for 16 frames and then fades out, taking its source
 * tile from the sprite sheet passed to update.
 */
package com.galsaria.gunslugs3.ai;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.gunslugs3.World;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

public class uisignals {

	public static final int signalSound=0;
	public static final int signalAlert=1;
	
	int x,y,startX,startY,w,alpha,myType,yOffset,xOffset,growCountdown;
	float size,inflateSize;
	
	public boolean inUse;
	
	public final void setSignal(int pX,int pY,int pSize,int pType) {
		inUse=true;
		alpha=255;
		w=64;
		
		myType=pType;
		
		x=pX;
		startX=pX;
		y=pY;
		startY=pY;
		
		growCountdown=16;
		inflateSize=1f/growCountdown;
		// Size is a fraction of the 64-pixel tile: a pSize of 32 gives 0.5, which update
		// multiplies by the growing inflateSize.
		size=(float)pSize/w;
		
		xOffset=512;
		if (myType==signalSound) {
			xOffset+=w;
		}
		yOffset=0;
	}

	public final void update(Texture tex) {
		if (!inUse) { return; }
		if (growCountdown>0) {
			growCountdown--;
			inflateSize+=0.05f;
		} else {
			// Starting at 255, alpha reaches -1 on the sixteenth fade frame, which ends the signal
			// before anything is drawn.
			alpha-=16;
			if (alpha<=0) {
				inUse=false;
				return;
			}
		}
		
		int tempX=Render.width*(startX-World.offsetX)/World.gameloopW;
		int tempY=Render.height*(startY-World.offsetY)/World.gameloopH;
		
		float tempSize=size*inflateSize;
		
		tempX-=w>>1;
		tempY-=w>>1;
		
		Render.setAlpha(alpha);
		Rect dest=Render.dest;
		dest.set(tempX,tempY,tempX+w,tempY+w);
		Rect src=Render.src;
		src.set(xOffset,yOffset,xOffset+w,yOffset+w);
		Render.drawBitmapScaled(tex, Render.src, Render.dest, tempSize, false);
		Render.setAlpha(255);
	}
	
}
